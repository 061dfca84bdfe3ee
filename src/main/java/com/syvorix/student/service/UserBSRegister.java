/*
 * BizService that registers a new account. Callers set phone, password, verification code and
 * type, client type and location, then onExecute posts them through remoteJSON to the register
 * endpoint. JSONUtil.toHashMap flattens the whole reply into the result map. When the reply has a
 * data object, the session key is also stored separately on the result.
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
 * 用户注册
 */
public class UserBSRegister extends BizService {
    /* 客户端类型 */
    private String client_type;
    /* 手机号码 */
    private String phone;
    /* 验证号码 */
    private String verify;
    /* 验证类型 */
    private String verify_type;
    /* 用户密码 */
    private String pass;
    /* 地理位置 */
    private String location;

    /**
     * 结果
     */
    public class ServiceResult extends BizServiceResult {
        /**
         * Holds the top-level reply keys as JSONUtil.toHashMap produces them from the full
         * response text.
         */
        private HashMap<String, String> hashMap = new HashMap<String, String>();

        public HashMap<String, String> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<String, String> hashMap) {
            this.hashMap = hashMap;
        }

        /**
         * Callers that need a key must treat both null and an empty string as absent, since
         * onExecute can set either.
         */
        private String session_key;

        public String getSession_key() {
            return session_key;
        }

        public void setSession_key(String session_key) {
            this.session_key = session_key;
        }
    }

    public UserBSRegister(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap param = new HashMap();
        param.put("client_type", client_type);
        param.put("phone", phone);
        param.put("verify", verify);
        param.put("verify_type", verify_type);
        param.put("pass", pass);
        param.put("location", location);
        // The request map is built straight from the fields, so a setter left uncalled puts null
        // for that key.
        JSONObject response = (JSONObject) remoteJSON(1, Config.URL_SERVER_REGISTER, param);
        SLog.i("Login", "regist:" + response.toString());
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setHashMap(JSONUtil.toHashMap(response.toString()));
        // optString gives an empty string when data lacks session_key. An error reply has no data
        // object, and then no session key.
        JSONObject data = response.optJSONObject("data");
        serviceResult.setSession_key(data == null ? null : data.optString("session_key"));
        return serviceResult;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
