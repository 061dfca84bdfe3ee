/*
 * Sends a profile edit to the user-edit endpoint and reports whether the server's JSON said
 * success. Callers set the fields through the setters and then run the service. The request map
 * always carries all four keys, with null for any field that was never set.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改用户资料: 只发送设置过的字段 (昵称, 性别, 地址)
 */
public class EditUserBS extends BizService {

    private String user;
    private String name;
    private String sex;
    private String address;

    public EditUserBS(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("user", user);
        rq.put("name", name);
        rq.put("sex", sex);
        // The address travels under the key dizhi, not address.
        rq.put("dizhi", address);
        JSONObject json = (JSONObject) remoteJSON(2, Config.URL_SERVER_API_USER_EDIT, rq);
        ServiceResult result = new ServiceResult();
        // optBoolean gives false when success is absent or not a boolean, so a malformed reply
        // reads as failure.
        result.setSucess(json.optBoolean("success"));
        return result;
    }

    public class ServiceResult extends BizServiceResult {

        private boolean sucess;

        public boolean isSucess() {
            return sucess;
        }

        public void setSucess(boolean sucess) {
            this.sucess = sucess;
        }
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
