/*
 * First step of changing the account phone: the user retypes the currently bound number, which
 * must match the phone in the stored user info before a verification code is requested for it. The
 * request runs the same 60-second Timer countdown used by the other verification screens, with
 * each label update posted to the UI thread. The next button carries the typed code in the
 * "old_code" argument to UpdatePhoneFragment2, which replaces this fragment in
 * update_phone_container and is added to the back stack.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneFragment1 extends Fragment implements View.OnClickListener {
    EditText phoneEdit,verificationEdit;
    Button nextBtn;

    /**
     * Countdown state. Seconds stays at 60 whenever no countdown is running, and onCreateView
     * relies on that to decide whether the button is clickable.
     */
    Timer timer;
    int seconds = 60;
    TextView getVerificationBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_phone1, container, false);
        ImageView left = (ImageView) view.findViewById(R.id.btn_img_action_bar_imageView_left);
        left.setOnClickListener(this);
        view.findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.btn_img_action_bar_textView_middle)).setText("更换手机号码");
        phoneEdit = (EditText) view.findViewById(R.id.update_phone_account_editText);
        verificationEdit = (EditText) view.findViewById(R.id.update_phone_password_editText);
        getVerificationBtn = (TextView) view.findViewById(R.id.update_phone_get_verification_textView);
        getVerificationBtn.setOnClickListener(this);
        // back from step 2 while the countdown runs: the button stays locked until it ends
        getVerificationBtn.setClickable(seconds == 60);
        nextBtn = (Button) view.findViewById(R.id.update_phone_next_btn);
        nextBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                // The back icon finishes the activity rather than popping the back stack.
                getActivity().finish();
                break;
            case R.id.update_phone_get_verification_textView:
                String phone = phoneEdit.getText().toString();
                XLog.i("mine","phone:"+phone+";read phone:"+ SharedPreferencesUtils.getUserInfo().getPhone());
                // Only the bound number may receive the code: a mismatch shows a toast and returns
                // before the button is locked or any request is sent.
                if (!phone.equals(SharedPreferencesUtils.getUserInfo().getPhone())) {
                    ToastUtils.showMsg("输入手机号与绑定手机号不一致");
                    return;
                }
                getVerificationBtn.setClickable(false);
                timer = new Timer();
                // The first tick runs at once and shows 59, then one runs every 1000 ms; when
                // seconds reaches 0 the timer cancels itself, resets seconds to 60 and unlocks the
                // button. The task writes through the getVerificationBtn field, so after the user
                // returns from step 2 it updates the button that onCreateView bound most recently.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        seconds--;
                        if (seconds > 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getVerificationBtn.setText("重新获取("+seconds+")");
                                }
                            });
                        } else {
                            timer.cancel();
                            seconds = 60;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getVerificationBtn.setText(R.string.get_verification_num);
                                    getVerificationBtn.setClickable(true);
                                }
                            });
                        }
                    }
                },0,1000);
                getVerification(phone);
                break;
            case R.id.update_phone_next_btn:
                // Only an empty code is rejected here; any non-empty text moves on to the next
                // step.
                if (TextUtils.isEmpty(verificationEdit.getText().toString())) {
                    ToastUtils.showMsg("验证码不正确，请重新获取");
                    return;
                }
                // the server checks this code with the new phone's when the phone is changed
                UpdatePhoneFragment2 two = new UpdatePhoneFragment2();
                Bundle args = new Bundle();
                args.putString("old_code", verificationEdit.getText().toString());
                two.setArguments(args);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.update_phone_container,two);
                // Adding the transaction to the back stack keeps this fragment instance, with its
                // seconds and timer, so step 2's back icon can pop back to it.
                fragmentTransaction.addToBackStack("two");
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Sends the code request for the given number and shows the server's msg as a toast; parse
     * errors are only printed, and transport failures show the network toast.
     */
    private void getVerification(String phone) {
        XLog.i("DATA","Phone:"+phone);
        new HttpHelper().getVerification(phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                XLog.i("DATA", new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showNetErrorMsg();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled only when the fragment itself is destroyed, not when step 2
        // replaces its view.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
