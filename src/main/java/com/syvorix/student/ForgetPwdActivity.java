/*
 * Hosts the two-step password reset, starting with ForgetFragment1; the static fields carry step
 * one's phone number and code forward to step two.
 */
package com.syvorix.student;

import android.os.Bundle;

import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.fragment.ForgetFragment1;

/**
 * 找回密码: 第一步手机号和验证码 (ForgetFragment1), 第二步新密码 (ForgetFragment2)
 */
public class ForgetPwdActivity extends BaseActivity {

    //第一步填写的手机号和验证码
    public static String mPhoneNum, mVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Skipped on recreation, because the fragment manager already restores the step that was
        // shown and it would otherwise be added twice.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.forget_container, new ForgetFragment1()).commit();
        }
    }
}
