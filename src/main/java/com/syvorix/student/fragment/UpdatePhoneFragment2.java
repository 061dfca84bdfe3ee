/*
 * Second step of changing the account phone: the user enters the new number, requests a code for
 * it, and submits both together with step 1's code from the "old_code" argument. The code request
 * drives the same 60-second Timer countdown, posted to the UI thread on each tick. A reply with
 * error 0 saves the new phone into the stored user info and finishes the activity; otherwise the
 * server's msg is shown. Back pops the back stack when the stored user has a phone and finishes
 * the activity when it does not.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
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
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneFragment2 extends Fragment implements View.OnClickListener {
    EditText phoneEdit,verificationEdit;
    Button submitBtn;

    /**
     * Countdown state shared with the Timer thread; seconds returns to 60 when a countdown ends.
     */
    Timer timer;
    int seconds = 60;
    TextView getVerificationBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_phone_fragment2, container, false);
        ImageView left = (ImageView) view.findViewById(R.id.btn_img_action_bar_imageView_left);
        left.setOnClickListener(this);
        view.findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.btn_img_action_bar_textView_middle)).setText("新手机号码");
        phoneEdit = (EditText) view.findViewById(R.id.update_phone_account_editText2);
        verificationEdit = (EditText) view.findViewById(R.id.update_phone_password_editText2);
        getVerificationBtn = (TextView) view.findViewById(R.id.update_phone_get_verification_textView2);
        getVerificationBtn.setOnClickListener(this);
        submitBtn = (Button) view.findViewById(R.id.update_phone_submit_btn);
        submitBtn.setOnClickListener(this);
        return view;
    }
    /**
     * Stored user info, read fresh on each back tap.
     */
    UserEntity entity;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                entity = SharedPreferencesUtils.getUserInfo();
                // With a stored phone the back stack is popped; with an empty or null phone the
                // whole activity is finished instead.
                if (!TextUtils.isEmpty(entity.getPhone())) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.update_phone_get_verification_textView2:
                String phone = phoneEdit.getText().toString();
                // Unlike step 1, the typed number is not checked locally before the button is
                // locked and the code is requested.
                getVerificationBtn.setClickable(false);
                timer = new Timer();
                // The first tick runs at once and shows 59; when seconds reaches 0 the timer
                // cancels itself, resets seconds to 60 and re-enables the button.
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
                }, 0, 1000);
                getVerification(phone);
                break;
            case R.id.update_phone_submit_btn:
                // Only an empty code is stopped here; the new phone field is sent exactly as
                // typed.
                if (TextUtils.isEmpty(verificationEdit.getText().toString())) {
                    ToastUtils.showMsg("验证码不正确，请重新获取");
                    return;
                }
                changePhone(phoneEdit.getText().toString(), verificationEdit.getText().toString());
                break;
        }
    }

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

    /**
     * Sends the new phone, its code and step 1's code; oldCode is null when the fragment has no
     * arguments. The phone is saved locally only on error 0, so a rejected change leaves the
     * stored phone as it was. JSON errors are only printed, and transport failures show the
     * network toast.
     */
    private void changePhone(String phone, String code) {
        // the server checks the codes: this one against the new phone, step 1's against the bound one
        String oldCode = getArguments() == null ? null : getArguments().getString("old_code");
        new HttpHelper().changePhone(phone, code, oldCode, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("error") == 0) {
                        ToastUtils.showMsg(jsonObject.getString("msg"));
                        // Saves the number the request was sent with, taken from the method
                        // parameter and not from whatever the field holds now.
                        SharedPreferencesUtils.savePhone(phone);
                        // the screen may have been left while the request ran
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.showMsg(jsonObject.getString("msg"));
                    }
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
        // Stops further ticks once the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
