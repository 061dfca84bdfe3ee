/*
 * BizService that asks the token endpoint for a token. Callers set type and cmd before the service
 * runs. onExecute sends them with the stored session key through remoteJSON, then copies status,
 * msg and data.token into the result's map as strings.
 */
package com.syvorix.student.service;

import android.content.Context;

import com.easemob.chatuidemo.utils.UserUtils;
import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.api.Config;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取Token
 */
public class UserBSGetToken extends BizService {
    private String type;
    private String cmd;

    /**
     * 结果
     */
    public class ServiceResult extends BizServiceResult {
        /**
         * Starts empty, so a result whose map was never set returns an empty map rather than null.
         */
        private HashMap hashMap = new HashMap();

        public HashMap getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap hashMap) {
            this.hashMap = hashMap;
        }
    }

    public UserBSGetToken(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap param = new HashMap();
        param.put("type", type);
        param.put("cmd", cmd);
        param.put("session_key",new UserUtils().getSessionKey(context));
        // Any missing field, including a reply without a data object, makes getString or
        // getJSONObject throw, and the exception leaves onExecute instead of producing a partial
        // result.
        JSONObject response = (JSONObject) remoteJSON(2, Config.URL_SERVER_TOKEN, param);
        HashMap responseData = new HashMap();
        responseData.put("status", response.getString("status"));
        responseData.put("msg", response.getString("msg"));
        responseData.put("token", response.getJSONObject("data").getString("token"));
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setHashMap(responseData);
        return serviceResult;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
