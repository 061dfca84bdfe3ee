/*
 * Hosts the two-step sign-up, starting with RegistFragment1; the static mPhoneNum carries the
 * number entered in step one to step two.
 */
package com.syvorix.student;

import android.os.Bundle;

import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.fragment.RegistFragment1;

/**
 * 注册: 第一步填手机号 (RegistFragment1), 第二步验证码和密码 (RegistFragment2)
 */
public class RegistActivity extends BaseActivity {

    //注册的手机号, 第一步填写
    public static String mPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // On recreation the restored fragment is already there, so it is not added again.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.regist_container, new RegistFragment1()).commit();
        }
    }
}
