/*
 * Builds and shows an AlertDialog whose window uses a custom layout. It fills the title, message
 * and two button labels from the arguments and returns the dialog already visible.
 */
package com.syvorix.student.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.syvorix.student.R;

public class CustomAlertDialog {

    public static AlertDialog createAlertDialog(Context context, String title, String msg,
                                                String submitButtonValue, String backButtonValue) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Shown before setContentView because the dialog installs its own content when first
        // shown. Setting the layout earlier would be replaced.
        alertDialog.show();

        alertDialog.getWindow().setContentView(R.layout.my_alert_dialog);

        TextView titleTextView = (TextView) alertDialog.getWindow().findViewById(R.id.titleTextView);
        TextView msgTextView = (TextView) alertDialog.getWindow().findViewById(R.id.msgTextView);
        Button dialogSubmitButton = (Button) alertDialog.getWindow().findViewById(R.id.dialogSubmitButton);
        Button dialogBackButton = (Button) alertDialog.getWindow().findViewById(R.id.dialogBackButton);

        titleTextView.setText(title);
        msgTextView.setText(msg);
        dialogSubmitButton.setText(submitButtonValue);
        dialogBackButton.setText(backButtonValue);

        // The buttons only get labels here. Click handling is left to the caller, who can look
        // them up through the returned dialog's window.
        return alertDialog;
    }

}
