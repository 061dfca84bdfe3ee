/*
 * Static helpers that build dialogs and show them at once. One gives a progress dialog with a
 * fixed loading message. The other gives a confirm dialog with custom text whose two buttons call
 * listeners supplied by the caller.
 */
package com.syvorix.student.widget.factory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvorix.student.R;

public class DialogFactoty{
    public static ProgressDialog createProgressDialog(Context context) {
        return ProgressDialog.show(context, null, "正在加载，请稍后");
    }

    /**
     * Nothing here dismisses the dialog. The cancel and done listeners, or the caller using the
     * returned dialog, must close it.
     */
    public static AlertDialog showDialow(Context context, String msg, View.OnClickListener cancel, View.OnClickListener done){
        AlertDialog dialog=new AlertDialog.Builder(context).create();
        View root= LayoutInflater.from(context).inflate(R.layout.confirm_dialog,null);
        TextView msgt=(TextView)root.findViewById(R.id.textView17);
        msgt.setText(msg);
        root.findViewById(R.id.button).setOnClickListener(cancel);
        root.findViewById(R.id.button5).setOnClickListener(done);
        dialog.setView(root);
        dialog.show();
        return dialog;
    }
}
