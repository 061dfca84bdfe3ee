package com.syvorix.student;

import android.os.Bundle;
import android.text.TextUtils;

import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.fragment.UpdatePhoneFragment1;
import com.syvorix.student.fragment.UpdatePhoneFragment2;

/**
 * 更换手机号: step 1 checks the bound phone, step 2 binds the new one. With no phone bound it
 * opens on step 2.
 */
public class UpdatePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        if (TextUtils.isEmpty(SharedPreferencesUtils.getUserInfo().getPhone())) {
            getFragmentManager().beginTransaction().replace(R.id.update_phone_container, new UpdatePhoneFragment2()).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.update_phone_container, new UpdatePhoneFragment1()).commit();
        }
    }
}
