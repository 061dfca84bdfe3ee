/*
 * Shows the about screen with the app's version name read through SUtils. Tapping the back image
 * closes the screen.
 */
package com.syvorix.student.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvorix.student.R;
import com.syvorix.student.util.SUtils;

public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back_imageView).setOnClickListener(this);
        // Stays empty if the version lookup throws, so the text view is left blank instead of
        // crashing.
        String versionName = "";
        try {
            versionName = SUtils.getVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionTextView = (TextView) findViewById(R.id.version_name_textView);
        versionTextView.setText(versionName);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here closes the screen.
        this.finish();
    }

}
