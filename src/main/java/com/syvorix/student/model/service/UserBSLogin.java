/*
 * Logs a user in with a username and password and, on success, builds a User from the reply and
 * saves it as the stored login. The caller sets username and password, then runs the service.
 * onExecute posts them as user and pass and reads the success flag. Only when that flag is true
 * does it parse the nested user object, attach it as result data and run UserBSSaveLogin before
 * returning.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

public class UserBSLogin extends BizService {
    /**
     * Carries only the success flag. The User itself is passed through the base class's setData.
     */
    public class ServiceResult extends BizServiceResult {
        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        private boolean success;
    }

    private String username;
    private String password;

    public UserBSLogin(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user", this.username);
        params.put("pass", this.password);
        JSONObject response = (JSONObject) remoteJSON(
                2, Config.URL_SERVER_API_USER_LOGIN, params);

        final User user = new User();
        //解析出数据
        final ServiceResult serviceResult = new ServiceResult();
        //解析出返回值
        serviceResult.setSuccess(response.optBoolean("success"));
        // optBoolean returns false when success is absent or not a boolean, so such a reply counts
        // as a failed login and the result carries no data.
        if (serviceResult.isSuccess()) {
            // The user fields sit in a nested object under the key "0". optString gives an empty
            // string for a missing field instead of throwing.
            response = response.getJSONObject("0");
            user.setUsername(response.optString("user"));                         //用户名
            user.setNickname(response.optString("name"));                         //昵称
            user.setTel(response.optString("tel"));                               //联系电话
            user.setAddress(response.optString("dizhi"));                         //地址
            user.setGender(response.optString("sex"));                            //性别
            user.setBalance(response.optString("yue"));                           //余额
            user.setHeadPicUrl(response.optString("pic"));
            serviceResult.setData(user);

            //保存登录信息
            final UserBSSaveLogin userBSSaveLogin = new UserBSSaveLogin(context);
            userBSSaveLogin.setUser(user);
            // The save is started here inside onExecute, so it happens only after a successful
            // login.
            userBSSaveLogin.syncExecute();
        }
        return serviceResult;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


}
