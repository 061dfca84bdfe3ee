/*
 * Shows a bottom-anchored, full-width dialog with three buttons: one starts video capture through
 * QuPaiPlugin, one opens the TuSdk multi-image album picker, and one closes the dialog.
 * onCreateDialog builds the dialog, keeps it in the dialog field, and gives all three buttons one
 * shared ButtonClick listener. ButtonClick later uses that field to dismiss the dialog. For
 * pictures, the picker callback gathers the chosen paths and sends them to SendPicActivity as a
 * string list. The dialog is dismissed only after that.
 */
package com.syvorix.student.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvorix.student.R;
import com.syvorix.student.SendPicActivity;
import com.syvorix.student.plugin.QuPaiPlugin;
import com.syvorix.student.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Bottom dialog letting the user choose between sending a video or pictures.
 */
public class VideoOrPicFragment extends DialogFragment {

    public VideoOrPicFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onCreateDialog and used by ButtonClick to dismiss the dialog, so a click is only
     * handled correctly after onCreateDialog has run.
     */
    android.app.AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new android.app.AlertDialog.Builder(getActivity()).create();
        View root = getActivity().getLayoutInflater().inflate(R.layout.fragment_video_or_pic, null);
        // The no-title feature is requested before the content view is set and before the dialog
        // is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(root);
        dialog.setCanceledOnTouchOutside(true);
        ButtonClick buttonClick = new ButtonClick();
        root.findViewById(R.id.send_video_button).setOnClickListener(buttonClick);
        root.findViewById(R.id.send_pic_button).setOnClickListener(buttonClick);
        root.findViewById(R.id.send_cancel_button).setOnClickListener(buttonClick);
        // The gravity and MATCH_PARENT width pin the dialog to the bottom edge across the full
        // screen width. They take effect only when written back through setAttributes.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.myDialogStyle);
        window.setAttributes(wlp);
        return dialog;
    }

    class ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A single listener serves all three buttons, and the view id picks the action. Any
            // other id does nothing.
            switch (v.getId()){
                case R.id.send_pic_button:
                    TuSdkGeeV1.albumMultipleCommponent(getActivity(), new TuSdkComponent.TuSdkComponentDelegate() {
                        @Override
                        public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
                            Bundle bundle = new Bundle();
                            ArrayList<String> filelist = new ArrayList<String>();
                            // A list of album images takes priority over a single imageFile. If
                            // the result has neither, the callback returns early, so no activity
                            // starts and the dialog stays open.
                            if (tuSdkResult.images != null) {
                                for (ImageSqlInfo item : tuSdkResult.images) {
                                    filelist.add(item.path);
                                    Log.e("myTuDemo", "path:" + item.path);
                                }
                            } else if (tuSdkResult.imageFile != null) {
                                try {
                                    // The single image is saved through Utils first, and its
                                    // returned path is used. If saving throws, the stack trace is
                                    // printed and SendPicActivity is still started, with an empty
                                    // list.
                                    String path = Utils.saveImageFile(tuSdkResult.imageFile);
                                    filelist.add(path);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                return;
                            }
                            bundle.putStringArrayList("imgs", filelist);
                            Intent intent = new Intent(getActivity(), SendPicActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // 选完图片再关闭, 关闭后本页面已不在 activity 上
                            dialog.dismiss();
                        }
                    }, 9).setAutoDismissWhenCompleted(true).showComponent();
                    break;
                case R.id.send_video_button:
                    // Video capture needs no callback here, so the dialog closes right after the
                    // plugin is started.
                    new QuPaiPlugin().startQuPaiVedio(getActivity());
                    dialog.dismiss();
                    break;
                case R.id.send_cancel_button:
                    dialog.dismiss();
                    break;
            }
        }
    }
}
