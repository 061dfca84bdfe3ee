/*
 * Runs the sign-in screen, where a user logs in with a phone number plus either an SMS code or a
 * password, or through QQ or WeChat authorization via the Umeng social SDK. Every button click
 * goes through onClick, and the mode toggle flips loginType, which decides the HttpHelper endpoint
 * that login() calls. Requesting a code starts a one-second Timer countdown that keeps the code
 * button unclickable until it runs out, then sends the request. Phone, QQ and WeChat logins all
 * end in LoginResponse, which on success stores the token, registers it as the push alias, sets
 * result 102 and closes the screen.
 */
package com.syvorix.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView mLoginChangeTextBtn, mVerificationTextBtn;
    EditText mPhoneEdit, mPwdEdit;
    View mLineView;
    /**
     * One social controller, keyed "com.umeng.login", is shared by the QQ and WeChat flows; each
     * flow registers its own platform handler before authorizing.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    Button mSubmitBtn;

    /**
     * Starts at TYPE_VERIFICATION, so the first toggle press switches to password mode.
     */
    int loginType = 0;

    final int TYPE_VERIFICATION = 0, TYPE_PASSWORD = 1;

    /**
     * Countdown value shared between the Timer thread and the UI runnables; it is reset to 60 only
     * when a countdown finishes.
     */
    int seconds = 60;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // All clickable views route to this activity's onClick, which dispatches on view id.
        findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
        findViewById(R.id.btn_bar_right_textView).setOnClickListener(this);
        findViewById(R.id.forget_pwd_textView).setOnClickListener(this);
        findViewById(R.id.qq_imageView_btn).setOnClickListener(this);
        findViewById(R.id.wechat_imageView_btn).setOnClickListener(this);

        mLoginChangeTextBtn = (TextView) findViewById(R.id.login_change_textView);
        mLoginChangeTextBtn.setOnClickListener(this);

        mPhoneEdit = (EditText) findViewById(R.id.account_editText);
        mPwdEdit = (EditText) findViewById(R.id.password_editText);
        // Each field gets its own watcher, but each watcher checks both fields, so the submit
        // state is right whichever field changes last.
        mPwdEdit.addTextChangedListener(new EditWatcher());
        mPhoneEdit.addTextChangedListener(new EditWatcher());
        mLineView = findViewById(R.id.line_view);
        mVerificationTextBtn = (TextView) findViewById(R.id.get_verification_textView);
        mVerificationTextBtn.setOnClickListener(this);

        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_imageView_btn:
                weChatLogin();
                break;
            case R.id.qq_imageView_btn:
                qqLogin();
                break;
            case R.id.btn_bar_back_imageView:
                finish();
                break;
            case R.id.btn_bar_right_textView:
                startActivity(new Intent(context, RegistActivity.class));
                break;
            case R.id.forget_pwd_textView:
                startActivity(new Intent(context, ForgetPwdActivity.class));
                break;
            case R.id.login_change_textView:
                // The same EditText holds either the SMS code or the password; only its hint,
                // input type and the code button's visibility change between modes.
                if (loginType == TYPE_VERIFICATION) {
                    loginType = TYPE_PASSWORD;
                    mLineView.setVisibility(View.GONE);

                    mVerificationTextBtn.setVisibility(View.GONE);
                    // Clearing the field keeps a half-typed code from being sent as a password,
                    // and the reverse.
                    mPwdEdit.setText("");
                    mPwdEdit.setHint(R.string.input_password);
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mLoginChangeTextBtn.setText("验证码登录");
                } else {
                    loginType = TYPE_VERIFICATION;
                    mLineView.setVisibility(View.VISIBLE);
                    mVerificationTextBtn.setVisibility(View.VISIBLE);
                    mPwdEdit.setText("");
                    // A numeric input type brings up the number keypad for SMS codes; password
                    // mode instead masks the text.
                    mPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mPwdEdit.setHint(R.string.input_verification_num);
                    mLoginChangeTextBtn.setText("密码登录");
                }

                break;
            case R.id.get_verification_textView:
                // Only emptiness and a length of exactly 11 characters are checked here, so a
                // 10-character entry shows the format-error toast and no request is sent.
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString()) && mPhoneEdit.getText().toString().length() == 11) {
                    // Making the button unclickable stops a second press from starting another
                    // Timer that would also decrement the shared seconds.
                    mVerificationTextBtn.setClickable(false);
                    timer = new Timer();
                    // The task runs on the Timer's background thread, so the view updates are
                    // posted with runOnUiThread. With delay 0 and period 1000, the first tick
                    // fires at once and shows 59. The 60th tick, about 59 seconds later, brings
                    // seconds to 0, cancels the timer and restores the button.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            seconds--;
                            if (seconds > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVerificationTextBtn.setText("重新获取(" + seconds + ")");
                                    }
                                });
                            } else {
                                timer.cancel();
                                seconds = 60;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVerificationTextBtn.setText(R.string.get_verification_num);
                                        mVerificationTextBtn.setClickable(true);
                                    }
                                });
                            }
                        }
                    }, 0, 1000);

                    // The code request goes out after the countdown starts, and its result does
                    // not affect the countdown.
                    getVerification(mPhoneEdit.getText().toString());
                } else {
                    showShortMsg("手机号格式错误");
                }
                break;
            case R.id.submit_btn:
                // Only emptiness is checked here, because EditWatcher already keeps the button
                // disabled until the length rules hold.
                if (!TextUtils.isEmpty(mPhoneEdit.getText().toString()) && !TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                    login(loginType, mPhoneEdit.getText().toString(), mPwdEdit.getText().toString());
                } else {
                    showShortMsg("数据未填写完整");
                }
                break;
            default:
                break;
        }
    }

    /**
     * QQ登录
     */
    private void qqLogin() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        // Authorization comes first; only after it completes is the profile fetched with
        // getPlatformInfo, and that profile feeds the backend login.
        mController.doOauthVerify(context, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showShortMsg("授权开始");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                showShortMsg("授权错误");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                mController.getPlatformInfo(context, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        XLog.i("TestData", "获取平台数据开始...");
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        showShortMsg("正在登录...");
                        XLog.i("TestData", "complete:" + status + ";info:" + info);
                        // The profile is used only when the SDK reports status 200 and a non-null
                        // map; otherwise the status is just logged.
                        if (status == 200 && info != null) {
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for (String key : keys) {
                                sb.append(key + "=" + info.get(key).toString());
                            }
                            String[] keysString = info.get("profile_image_url").toString() .split("/");
                            new HttpHelper().otherLogin(info.get("screen_name").toString(), info.get("profile_image_url").toString(), keysString[5], "qq", new LoginResponse());
                            XLog.i("TestData", "result:" + sb.toString());
                        } else {
                            XLog.i("TestData", "发生错误：" + status);
                        }
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                showShortMsg("授权取消");
            }
        });
    }

    private void weChatLogin() {
        String appId = "YOUR_WECHAT_APP_ID";
        String appKey = "YOUR_WECHAT_APP_SECRET";

        UMWXHandler wxHandler = new UMWXHandler(this, appId, appKey);
        wxHandler.addToSocialSDK();
        // Same flow as QQ, but the "正在登录..." toast appears as soon as authorization completes, not
        // when the profile arrives.
        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showShortMsg("授权开始");
                XLog.i("TestData", "weixin start");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                showShortMsg("授权错误");
                XLog.i("TestData", "weixin error");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                showShortMsg("正在登录...");
                mController.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        XLog.i("TestData", "获取平台数据开始...");
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        XLog.i("TestData", "complete:" + status + ";info:" + info);
                        if (status == 200 && info != null) {
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for (String key : keys) {
                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                            }
                            XLog.i("TestData", "result:" + sb.toString());

                            // WeChat sends nickname, headimgurl and unionid as name, avatar and
                            // account id, with source "wechat".
                            new HttpHelper().otherLogin(info.get("nickname").toString(), info.get("headimgurl").toString(), info.get("unionid").toString(), "wechat", new LoginResponse());
                        } else {
                            XLog.i("TestData", "发生错误：" + status);
                        }

                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                showShortMsg("授权取消");
                XLog.i("TestData", "weixin cancel");
            }
        });

    }

    @Override
    protected void onDestroy() {
        // the code countdown ends with the screen
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void getVerification(String phone) {
        XLog.i("DATA", "Phone:" + phone);
        // Any response that reaches onSuccess has its "msg" field shown as a toast. A body that is
        // not valid JSON, or lacks "msg", is only printed.
        new HttpHelper().getVerification(phone, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                XLog.i("DATA", new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    showShortMsg(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showNetError();
            }
        });
    }

    /**
     * The code argument holds either the SMS code or the password, depending on loginType. Both
     * requests also carry the Umeng push registration id, and a loginType matching neither
     * constant sends nothing.
     */
    private void login(int loginType, String phone, String code) {
        if (loginType == TYPE_VERIFICATION) {
            new HttpHelper().verificationLogin(phone, code, UmengRegistrar.getRegistrationId(context), new LoginResponse());
        } else if (loginType == TYPE_PASSWORD) {
            new HttpHelper().pwdLogin(phone, code, UmengRegistrar.getRegistrationId(context), new LoginResponse());
        }
    }

    /**
     * Enables submit only when the second field has at least 2 characters and the phone has
     * exactly 11. For example, an 11-digit phone with "1" leaves it disabled, and "12" enables it.
     */
    class EditWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reading both fields here, rather than the changed text s, is what lets one watcher
            // class serve both EditTexts.
            if (mPwdEdit.getText().toString().length() > 1 && mPhoneEdit.getText().toString().length() == 11) {
                mSubmitBtn.setEnabled(true);
            } else {
                mSubmitBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shared response handler for the code, password, QQ and WeChat logins, so every path stores
     * the token and leaves the screen the same way.
     */
    class LoginResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // the response carries the session token, so only the status is logged
            XLog.e("DATA", "登录：" + statusCode);
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                // An "error" of 0 means success; any other value shows the server's "msg". A
                // missing field throws, which the catch below prints, and the screen stays open.
                if (jsonObject.getInt("error") == 0) {
                    String token = jsonObject.getJSONObject("data").getString("token");
                    SharedPreferencesUtils.saveToken(token);
                    PushAgent mPushAgent = PushAgent.getInstance(context);
                    // The token becomes the push alias of type "syvorix" through both addAlias and
                    // setAlias; only addAlias's boolean result is logged.
                    boolean result = mPushAgent.addAlias(token, "syvorix");
                    mPushAgent.setAlias(token, "syvorix");
                    //获取device_token
                    String device_token = UmengRegistrar.getRegistrationId(context);
                    XLog.e("DATA", "device_token:" + device_token + ";设置结果：" + result);
                    showShortMsg("登录成功");
                    // Result code 102 tells the calling activity that login succeeded before this
                    // screen finishes.
                    setResult(102);
                    finish();
                } else {
                    showShortMsg(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Network or HTTP failures on any login path show the generic network-error message
            // from the base activity.
            showNetError();
        }
    }
}
