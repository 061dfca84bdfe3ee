/*
 * BizService that logs a user in by phone. Callers set the seven request fields, then onExecute
 * posts them through remoteJSON to the login endpoint. Every returned result map holds status and
 * msg. When status is 0, the map also holds the session key and the user profile's fields.
 */
package com.syvorix.student.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.api.Config;
import com.syvorix.student.util.JSONUtil;
import com.syvorix.student.util.SLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class UserBSLogin extends BizService {
    /* 登录类型 */
    private String type;
    /* 客户端类型 */
    private String client_type;
    /* 手机号码 */
    private String phone;
    /* 用户密码 */
    private String pass;
    /* 登录位置 */
    private String location;
    /* 验证码 */
    private String verify;
    /* 验证类型 */
    private String verify_type;

    /**
     * 结果
     */
    public class ServiceResult extends BizServiceResult {
        private HashMap hashMap = new HashMap();

        public HashMap getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap hashMap) {
            this.hashMap = hashMap;
        }
    }

    public UserBSLogin(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap param = new HashMap();
        param.put("type", type);
        param.put("client_type", client_type);
        param.put("phone", phone);
        param.put("pass", pass);
        param.put("location", location);
        param.put("verify", verify);
        param.put("verify_type", verify_type);
        // The log line rebuilds the request without pass, so every other field is written to the
        // log but the password is not.
        SLog.i("Login",new JSONObject().put("type", type).put("client_type", client_type).put("phone", phone)
                .put("location", location).put("verify", verify).put("verify_type", verify_type).toString());
        HashMap responseData = new HashMap();
        JSONObject response = (JSONObject) remoteJSON(1, Config.URL_SERVER_LOGIN, param);
        responseData.put("status", response.getString("status"));
        responseData.put("msg", response.getString("msg"));
        // status is read twice, once as text for the map and once as an int for this test, so a
        // non-numeric status makes getInt throw. Only 0 counts as success, and any other code
        // returns just status and msg.
        if (response.getInt("status") == 0) {
            responseData.put("session_key", response.getJSONObject("data").getString("session_key"));
            // putAll runs after status, msg and session_key are set, so a profile key with one of
            // those names replaces the earlier value; for example, a profile holding msg would
            // overwrite the server message.
            responseData.putAll(JSONUtil.toHashMap(response.getJSONObject("data").getJSONObject("user_profile").toString()));
        }
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setHashMap(responseData);
        return serviceResult;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }
}
