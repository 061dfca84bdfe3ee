/*
 * Shows the forgotten-password screen with its title set; the layout holds all content, and no
 * handlers are attached here.
 */
package com.syvorix.student.view;

import android.os.Bundle;

import com.syvorix.student.R;

public class ForgetPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("忘记密码");

        setContentView(R.layout.activity_forgot_password);

    }
}
