/*
 * Login screen. The login button sends the phone, the password and the last known location through
 * UserBSLogin in the background, with a progress dialog shown until the call completes. When the
 * response status is "0", its fields become a User that is stored in the application context and
 * persisted with UserBSSaveLogin. The session key is saved, and the username becomes the push
 * alias. Any other status only shows the server's msg and keeps the screen open. The register and
 * forgotten-password links open their own activities.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chatuidemo.utils.UserUtils;
import com.myideaway.easyapp.core.lib.L;
import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.location.LocationManager;
import com.syvorix.student.model.service.UserBSSaveLogin;
import com.syvorix.student.service.UserBSLogin;

import java.util.HashMap;
import java.util.Set;

import roboguice.inject.InjectView;

/**
 * 登录: 手机号和密码. 成功后保存 session_key 和登录用户 (自动登录), 设置推送别名,
 * 以结果 SUCCESS (1) 和 session_key 返回
 */
public class LoginActivity extends BaseActivity {

    @InjectView(R.id.phoneEditText) private EditText phoneEditText;
    @InjectView(R.id.passwordEditText) private EditText passwordEditText;
    @InjectView(R.id.loginButton) private Button loginButton;
    @InjectView(R.id.registerTextView) private TextView registerTextView;
    @InjectView(R.id.forgetPasswordTextView) private TextView forgetPasswordTextView;

    public static final int SUCCESS = 1;
    /**
     * Request code for RegisterActivity. It shares the value 1 with SUCCESS but is only ever
     * compared with requestCode.
     */
    private static final int REGISTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        // The buttons below are used only after this line because they are injected from this
        // layout.
        setContentView(R.layout.activity_user_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REGISTER);
            }
        });

        forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration only shows a hint; the new phone number is not filled in here.
        if (requestCode == REGISTER && resultCode == RegisterActivity.SUCCESS) {
            showShortToast("请用新账号登录");
        }
    }

    private void login() {
        // Shown before the request starts and hidden in onComplete below.
        showProgressDialog(this, getString(R.string.progress_dialog));
        LocationManager locationManager = new LocationManager(getBaseContext());
        UserBSLogin userBSLogin = new UserBSLogin(getBaseContext());
        userBSLogin.setType("1");
        userBSLogin.setClient_type("android");
        userBSLogin.setPhone(phoneEditText.getText().toString().trim());
        userBSLogin.setPass(passwordEditText.getText().toString().trim());
        // Location is sent as "longitude,latitude", e.g. "116.4,39.9", taken from the last
        // location the LocationManager has.
        userBSLogin.setLocation(locationManager.getLastLocation().getLongitude() + "," + locationManager.getLastLocation().getLatitude());

        runBizService(userBSLogin, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                HashMap map = ((UserBSLogin.ServiceResult) result).getHashMap();
                // Status "0" means success. Any other value, or no status at all, shows the
                // server's msg and leaves the screen open.
                if (!"0".equals(map.get("status"))) {
                    showShortToast((String) map.get("msg"));
                    return;
                }
                String sessionKey = (String) map.get("session_key");
                // The session key is both saved here and returned to the caller in the result
                // Intent below.
                new UserUtils().saveSessionKey(LoginActivity.this, sessionKey);

                User user = new User();
                user.setUsername((String) map.get("user"));
                user.setNickname((String) map.get("name"));
                user.setTel((String) map.get("tel"));
                user.setAddress((String) map.get("dizhi"));
                user.setGender((String) map.get("sex"));
                user.setBalance((String) map.get("yue"));
                user.setHeadPicUrl((String) map.get("pic"));
                // Server fields map to User as user → username, name → nickname, tel → tel, dizhi
                // → address, sex → gender, yue → balance and pic → head picture URL.
                ApplicationContext.getInstance().setLoginUser(user);

                // 保存登录信息
                UserBSSaveLogin userBSSaveLogin = new UserBSSaveLogin(getBaseContext());
                userBSSaveLogin.setUser(user);
                try {
                    // Persisting runs synchronously inside the success callback. A failure is only
                    // logged, so login still completes with the user held in memory.
                    userBSSaveLogin.syncExecute();
                } catch (Exception e) {
                    L.e(e.getMessage(), e);
                }

                JPushInterface.setAlias(getBaseContext(), user.getUsername(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        // Only a zero code is logged; a failure to set the alias does not affect
                        // login.
                        if (code == 0) {
                            L.d("别名设置成功");
                        }
                    }
                });

                showShortToast("登录成功");
                // The caller reads SUCCESS as the result code and the session key from the
                // session_key extra.
                setResult(SUCCESS, new Intent().putExtra("session_key", sessionKey));
                finish();
            }
        });
    }
}
