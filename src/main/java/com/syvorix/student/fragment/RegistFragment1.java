/*
 * First registration screen: it takes a phone number, checks its length, stores it in the static
 * RegistActivity.mPhoneNum and swaps in RegistFragment2, while the back arrow closes the whole
 * activity.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvorix.student.R;
import com.syvorix.student.RegistActivity;
import com.syvorix.student.utils.ToastUtils;

/**
 * 注册第一步: 手机号
 */
public class RegistFragment1 extends Fragment implements View.OnClickListener {
    EditText mPhoneEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_fragment1, container, false);
        ((TextView) view.findViewById(R.id.btn_bar_middle_textView)).setText("注册");
        view.findViewById(R.id.btn_bar_right_textView).setVisibility(View.GONE);
        view.findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
        mPhoneEdit = (EditText) view.findViewById(R.id.regist_phone_editText);
        view.findViewById(R.id.regist_next_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back_imageView:
                getActivity().finish();
                break;
            case R.id.regist_next_btn:
                // Only the length is checked: a 10- or 12-character entry is rejected with a
                // toast, while any 11 characters pass.
                if (mPhoneEdit.getText().toString().length() != 11) {
                    ToastUtils.showMsg("手机号格式错误");
                    return;
                }
                // The number goes into a static field shared through RegistActivity rather than
                // being passed as an argument to RegistFragment2.
                RegistActivity.mPhoneNum = mPhoneEdit.getText().toString();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.regist_container, new RegistFragment2());
                // Adding the replace to the back stack under "two" makes a back press return to
                // this screen instead of leaving the activity.
                fragmentTransaction.addToBackStack("two");
                fragmentTransaction.commit();
                break;
        }
    }
}
