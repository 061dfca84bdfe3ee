/*
 * Shows the logged-in user's nickname, phone, address and gender, read from ApplicationContext.
 * Tapping the nickname, gender or address row opens EditUserInFormationActivity with a prompt
 * under "data" and the field key under "id". Because onResume reloads the user and rewrites all
 * four texts, changes show up on return; the phone has no edit row.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.User;

import roboguice.inject.InjectView;

public class UserInforActivity extends BaseActivity {
    @InjectView(R.id.nickNameTextView)
    private TextView nickNameTextView;

    @InjectView(R.id.userPhoneTextView)
    private TextView userPhoneTextView;

    @InjectView(R.id.addressTextView)
    private TextView addressTextView;

    @InjectView(R.id.sexTextView)
    private TextView sexTextView;

    @InjectView(R.id.nicknameLinearLayout)
    private LinearLayout nicknameLinearLayout;

    @InjectView(R.id.genderLinearLayout)
    private LinearLayout genderLinearLayout;

    @InjectView(R.id.addressLinearLayout)
    private LinearLayout addressLinearLayout;

    private User user;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
        setContentView(R.layout.activity_user_infor);

        // Assumes a logged-in user is present; onResume repeats this fill right after onCreate on
        // first launch.
        user = ApplicationContext.getInstance().getLoginUser();

        nickNameTextView.setText(user.getNickname());
        userPhoneTextView.setText(user.getTel());
        addressTextView.setText(user.getAddress());
        sexTextView.setText(user.getGender());

        nicknameLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(EditUserInFormationActivity.class, "请输入你的昵称", "nickname");
            }
        });

        genderLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(EditUserInFormationActivity.class, "请输入你的性别", "sex");
            }
        });

        addressLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(EditUserInFormationActivity.class, "请输入你的地址", "address");
            }
        });
    }

    /**
     * 请求新的界面
     * @param clazz
     * @param data
     * @param id
     */

    public void startNewActivity(Class<?> clazz, String data, String id) {
        // The prompt text goes under "data" and the field key ("nickname", "sex" or "address")
        // under "id".
        Intent mIntent = new Intent(getBaseContext(), clazz);
        mIntent.putExtra("data", data);
        mIntent.putExtra("id", id);
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reading the user again here, instead of reusing the field, picks up changes to the login
        // user made while another screen was in front.
        user = ApplicationContext.getInstance().getLoginUser();

        nickNameTextView.setText(user.getNickname());
        userPhoneTextView.setText(user.getTel());
        addressTextView.setText(user.getAddress());
        sexTextView.setText(user.getGender());
    }
}
