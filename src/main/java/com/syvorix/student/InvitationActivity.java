/*
 * Shows the saved user's invitation data and, while the user has not yet entered another user's
 * code, a row that opens SetInvitationActivity. onCreate only binds the views. onResume fills them
 * from SharedPreferencesUtils.getUserInfo each time the screen returns, so the row hides itself
 * once the flag saved by that screen is true.
 */
package com.syvorix.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.user.SetInvitationActivity;

/**
 * 我的邀请码: the saved user's code, QR link and share text. While the user has not entered
 * someone's code, a row opens SetInvitationActivity.
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in onCreate and written in onResume, which always runs after it.
     */
    TextView codeText, strText, qrText, shareText, enterCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("我的邀请码");

        codeText = (TextView) findViewById(R.id.invitation_code_textView);
        strText = (TextView) findViewById(R.id.invitation_str_textView);
        qrText = (TextView) findViewById(R.id.invitation_qr_textView);
        shareText = (TextView) findViewById(R.id.invitation_share_textView);
        enterCodeText = (TextView) findViewById(R.id.invitation_set_textView);
        enterCodeText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return from SetInvitationActivity, which saves the flag.
        UserEntity user = SharedPreferencesUtils.getUserInfo();
        codeText.setText(user.getInvitation());
        strText.setText(user.getInvitation_str());
        qrText.setText(user.getQrhref());
        // The share text is the title and the description on two lines.
        shareText.setText(user.getWxshare_title() + "\n" + user.getWxshare_desc());
        // isInvitation_code true means a code was already entered, so the row is hidden; otherwise
        // it is shown.
        enterCodeText.setVisibility(user.isInvitation_code() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the enter-code row are registered for clicks.
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
            case R.id.invitation_set_textView:
                startActivity(new Intent(context, SetInvitationActivity.class));
                break;
        }
    }
}
