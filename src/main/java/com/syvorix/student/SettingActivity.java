/*
 * Settings screen with a back icon and one row that opens UpdatePasswordActivity; onClick tells
 * the two apart by view id.
 */
package com.syvorix.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.user.UpdatePasswordActivity;

/**
 * 设置: 修改密码
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        // The right action-bar icon has no use here, so it is hidden.
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("设置");
        findViewById(R.id.setting_password_textView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the password row are registered, so no other id arrives here.
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
            case R.id.setting_password_textView:
                startActivity(new Intent(context, UpdatePasswordActivity.class));
                break;
        }
    }
}
