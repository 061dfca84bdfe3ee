/*
 * Second registration step: takes a verification code, a password and an invitation code, and
 * registers the phone number held in RegistActivity's static mPhoneNum. Tapping the code link
 * locks it, starts a one-second Timer countdown shown on the link and asks the server to text a
 * code; the Timer thread posts every label change to the UI thread. Two EditWatchers enable the
 * submit button only when the password and code are long enough. A successful registration stores
 * the returned token, clears mPhoneNum and closes the activity, and onDestroy cancels any running
 * countdown.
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
import com.umeng.message.UmengRegistrar;
import com.syvorix.student.R;
import com.syvorix.student.RegistActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFragment2 extends Fragment implements View.OnClickListener{
    TextView mMiddleText,mRightBtn,mVerificationTextBtn;
    EditText mVerificationEdit,mPasswordEdit,mInvitationEdit;
    Button mSubmitBtn;
    /**
     * Countdown state shared by the Timer thread and the UI thread: seconds counts down from 60 to
     * 0 and is then reset to 60 for the next request.
     */
    Timer timer;
    int seconds = 60;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_fragment2, container, false);
        mMiddleText = (TextView) view.findViewById(R.id.btn_bar_middle_textView);
        mRightBtn = (TextView) view.findViewById(R.id.btn_bar_right_textView);
        mMiddleText.setText("设置密码");
        mRightBtn.setText("关闭");
        mRightBtn.setOnClickListener(this);
        view.findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
        mVerificationEdit = (EditText) view.findViewById(R.id.verification_editText);
        mPasswordEdit = (EditText) view.findViewById(R.id.regist_password_editText);
        mInvitationEdit = (EditText) view.findViewById(R.id.regist_invitation_edit);
        // Both fields feed the same check, so each gets a watcher and the submit button follows
        // whichever one changes.
        mPasswordEdit.addTextChangedListener(new EditWatcher());
        mVerificationEdit.addTextChangedListener(new EditWatcher());
        mSubmitBtn = (Button) view.findViewById(R.id.regist_complete_btn);
        mSubmitBtn.setOnClickListener(this);
        mVerificationTextBtn = (TextView) view.findViewById(R.id.get_verification_textView);
        mVerificationTextBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back_imageView:
                // Pops the fragment back stack, returning to whatever this step replaced; the
                // right-hand text finishes the whole activity instead.
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_bar_right_textView:
                getActivity().finish();
                break;
            case R.id.regist_complete_btn:
                //注册
                regist(RegistActivity.mPhoneNum,mVerificationEdit.getText().toString(),mPasswordEdit.getText().toString(),mInvitationEdit.getText().toString());
                break;
            case R.id.get_verification_textView:
                // Locked at once so a second tap cannot start another Timer while this countdown
                // runs; only the final tick unlocks it.
                mVerificationTextBtn.setClickable(false);
                timer = new Timer();
                // Delay 0 and period 1000 ms: the first tick runs at once and shows 59, and the
                // tick about 59 s later brings seconds to 0, which cancels the timer, resets
                // seconds to 60 and restores the label.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        seconds--;
                        if (seconds > 0) {
                            // TimerTask runs on its own thread, so view changes are posted to the
                            // UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mVerificationTextBtn.setText("重新获取("+seconds+")");
                                }
                            });
                        } else {
                            timer.cancel();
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
                },0,1000);
                // The code request starts together with the countdown; its reply or a network
                // failure only shows a toast and does not stop the countdown.
                getVerification(RegistActivity.mPhoneNum);
                break;
        }
    }

    //发送验证码
    private void getVerification(String phone) {
        // Shows the server's msg field as a toast; a body that is not JSON or lacks msg is only
        // printed through printStackTrace.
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
     * Sends the registration with this device's Umeng push registration id. In the reply, error 0
     * means success and data.token is stored; any other error value shows the server's msg.
     * Unparseable JSON is only printed, and a transport failure shows the generic network toast.
     */
    private void regist(final String phone,String code,String pwd,String invitation) {
        new HttpHelper().regist(phone, code, pwd, invitation, UmengRegistrar.getRegistrationId(getActivity()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("error") == 0) {
                        //保存token
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.getString("token");
                        SharedPreferencesUtils.saveToken(token);
                        // Clears the shared number once it has been registered.
                        RegistActivity.mPhoneNum = null;
                        ToastUtils.showMsg("注册成功");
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
                XLog.i("regist","net error："+statusCode);
                ToastUtils.showNetErrorMsg();
            }
        });
    }
    @Override
    public void onDestroy() {
        // Stops the countdown so no further ticks run after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * TextWatcher shared by the password and code fields; only onTextChanged does anything.
     */
    class EditWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields rather than s, since either may have changed: the password needs
            // at least 2 characters and the code at least 4. For example, code 1234 with password
            // ab enables submit, but code 123 does not.
            if (mPasswordEdit.getText().toString().length() > 1 && mVerificationEdit.getText().toString().length() > 3) {
                mSubmitBtn.setEnabled(true);
            } else {
                mSubmitBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
