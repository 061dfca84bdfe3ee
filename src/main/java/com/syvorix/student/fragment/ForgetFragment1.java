/*
 * First step of the password reset. It takes a phone number and a verification code, asks the
 * server to send a code, and runs a 60-second countdown on the get-code button. On Next it copies
 * both inputs into static fields of ForgetPwdActivity and replaces itself with ForgetFragment2 on
 * the back stack. seconds and timer belong to the fragment instance, not its view, so the
 * countdown keeps running while step two is shown, until it ends or onDestroy cancels it.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一步
 */
public class ForgetFragment1 extends Fragment implements View.OnClickListener {

    EditText mPhoneEdit,mVerificationEdit;//手机号输入框,验证码输入框
    Button mNextBtn;//下一步按钮
    TextView mRightBtn,mMiddleText,mVerificationTextBtn;//右侧文字按钮
    // 填写验证码的秒数
    int seconds = 60;
    // 更改按钮的文字
    Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_fragment1,container,false);
        mMiddleText = (TextView) view.findViewById(R.id.btn_bar_middle_textView);
        mRightBtn = (TextView) view.findViewById(R.id.btn_bar_right_textView);
        mRightBtn.setVisibility(View.GONE);
        mMiddleText.setText("重置密码");
        view.findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
        mPhoneEdit = (EditText) view.findViewById(R.id.forget_phone_editText);
        mVerificationEdit = (EditText) view.findViewById(R.id.forget_verification_editText);
        // Each field gets its own watcher, but every watcher rechecks both fields, so an edit to
        // either one refreshes the Next button.
        mPhoneEdit.addTextChangedListener(new EditWatcher());
        mVerificationEdit.addTextChangedListener(new EditWatcher());
        mNextBtn = (Button) view.findViewById(R.id.forget_next_btn);
        mNextBtn.setOnClickListener(this);
        mVerificationTextBtn = (TextView) view.findViewById(R.id.get_verification_textView);
        mVerificationTextBtn.setOnClickListener(this);
        // Back from step two rebuilds this view while the countdown may still run: its button
        // stays locked until the countdown ends, so no second timer starts.
        mVerificationTextBtn.setClickable(seconds == 60);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bar_back_imageView:
                getActivity().finish();
                break;
            case R.id.get_verification_textView:
                // Only a blank phone is rejected here. Its length is not checked, unlike the
                // 11-character rule that enables Next.
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString())) {
                    // The button is locked before the timer is created, so a second tap cannot
                    // start another Timer that would decrement the shared seconds too.
                    mVerificationTextBtn.setClickable(false);
                    timer = new Timer();
                    // Initial delay 0 and period 1000 ms. The first run drops seconds from 60 to
                    // 59 at once and shows 59. The 60th run, about 59 seconds after the tap,
                    // reaches 0 and takes the else branch.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            seconds--;
                            if (seconds > 0) {
                                // The TimerTask runs on the Timer's own thread, so the button text
                                // is changed through runOnUiThread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVerificationTextBtn.setText("重新获取(" + seconds + ")");
                                    }
                                });

                            } else {
                                timer.cancel();
                                // Resetting seconds to 60 makes the check in onCreateView treat
                                // the countdown as finished, and the next tap starts again from a
                                // full count.
                                seconds = 60;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVerificationTextBtn.setText(R.string.get_verification_num);
                                        mVerificationTextBtn.setClickable(true);

                                    }
                                });
                            }
                        }
                    },0 ,1000);
                    // The request goes out after the countdown starts, so the button stays locked
                    // whether the request succeeds or fails.
                    getVerification(mPhoneEdit.getText().toString());
                }
                break;
            case R.id.forget_next_btn:
                // These static fields are how step two receives the input. No check runs here
                // beyond the enabled state of the button.
                ForgetPwdActivity.mPhoneNum = mPhoneEdit.getText().toString();
                ForgetPwdActivity.mVerification = mVerificationEdit.getText().toString();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.forget_container, new ForgetFragment2());
                // With the back stack entry, pressing back returns to this same instance and
                // onCreateView rebuilds its view.
                fragmentTransaction.addToBackStack("two");
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * 请求验证码
     * @param phone
     */
    private void getVerification(String phone) {
        XLog.i("DATA", "Phone:" + phone);
        new HttpHelper().getVerification(phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                XLog.i("DATA", new String(responseBody));
                try {
                    // Any success status shows the server's msg, whatever else the reply says. A
                    // non-JSON body, or one with no msg, only prints a stack trace and shows
                    // nothing.
                    ToastUtils.showMsg(new JSONObject(new String(responseBody)).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Every failure status or transport error gets the same generic network toast.
                ToastUtils.showNetErrorMsg();
            }
        });
    }

    @Override
    public void onDestroy() {
        // timer is null if the get-code button was never used. Cancelling stops further ticks, so
        // no more UI updates are posted after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }
    class EditWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: an 11-character phone with a 4-character code enables Next. A 3-character
            // code, or a phone of 10 or 12 characters, disables it.
            if((mPhoneEdit.getText().toString().length() == 11&&mVerificationEdit.getText().toString().length()>3)){
                mNextBtn.setEnabled(true);
            }else {
                mNextBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
