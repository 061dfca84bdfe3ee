/*
 * Second password recovery screen: the user types a new password, and the complete button sends it
 * with the phone number and code held in static fields of ForgetPwdActivity. A text watcher
 * enables that button by input length. The server's JSON reply is shown as a toast, and only an
 * error value of 0 clears those shared fields and closes the activity.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.ForgetPwdActivity;
import com.syvorix.student.R;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第二步: 新密码
 */
public class ForgetFragment2 extends Fragment implements View.OnClickListener {
    EditText mPasswordEdit;//新密码输入框
    Button mCompleteBtn;//完成按钮

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_fragment2, container, false);
        ((TextView) view.findViewById(R.id.btn_bar_middle_textView)).setText("设置新密码");
        view.findViewById(R.id.btn_bar_right_textView).setVisibility(View.GONE);
        view.findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
        mPasswordEdit = (EditText) view.findViewById(R.id.forget_password_editText);
        mPasswordEdit.addTextChangedListener(new EditWatcher());
        mCompleteBtn = (Button) view.findViewById(R.id.forget_complete_btn);
        mCompleteBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back_imageView:
                getFragmentManager().popBackStack();
                break;
            case R.id.forget_complete_btn:
                // Phone and code are read from ForgetPwdActivity's static fields, not from this
                // fragment, so they must already be set when this button is pressed.
                resetPwd(ForgetPwdActivity.mPhoneNum, ForgetPwdActivity.mVerification, mPasswordEdit.getText().toString());
                break;
        }
    }

    /**
     * Sends the reset request through HttpHelper; the handler callbacks run later, after onClick
     * has returned.
     */
    private void resetPwd(String phone, String code, String pwd) {
        new HttpHelper().forgetPwd(phone, code, pwd, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset and must be a JSON
                    // object holding msg and error; a missing key throws JSONException, which is
                    // only printed.
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The server message is shown whether or not the reset succeeded.
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                    if (jsonObject.getInt("error") == 0) {
                        // On success the shared phone and code are set to null, so any later read
                        // of them sees no value.
                        ForgetPwdActivity.mPhoneNum = null;
                        ForgetPwdActivity.mVerification = null;
                        // the screen may have been left while the request ran
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP failure shows only the generic network error toast and
                // leaves the shared fields as they were.
                ToastUtils.showNetErrorMsg();
            }
        });
    }

    class EditWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled only while the text has two or more characters; an empty or
            // one-character entry disables it.
            mCompleteBtn.setEnabled(mPasswordEdit.getText().toString().length() > 1);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
