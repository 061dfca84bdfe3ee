/*
 * Registers a new account from a user name and password and, when the server reports success,
 * parses the returned account into a User. The caller sets user and password before running.
 * onExecute posts them as user and pass and copies the success flag into ServiceResult. Only on
 * success does it attach the User as result data; unlike the login service, nothing is saved
 * locally here.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

public class UserBSRegister extends BizService {
    /**
     * Holds the success flag. The parsed User is stored separately through setData.
     */
    public class ServiceResult extends BizServiceResult{

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        private boolean success;
    }
    private String user;
    private String password;



    public UserBSRegister(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        final HashMap<String,Object>params=new HashMap<String, Object>();
        params.put("user",user);
        params.put("pass",password);
        JSONObject response=(JSONObject)remoteJSON(2, Config.URL_SERVER_API_USER_REGISTER,params);
        final ServiceResult serviceResult=new ServiceResult();
        // A missing or non-boolean success value reads as false, so the result then carries no
        // User.
        serviceResult.setSuccess(response.optBoolean("success"));
        User mUser=new User();
        if (serviceResult.isSuccess()){
            // The account fields are nested under the key "0", and missing fields become empty
            // strings through optString.
            response=response.getJSONObject("0");
            mUser.setUsername(response.optString("user"));                         //用户名
            mUser.setNickname(response.optString("name"));                         //昵称
            mUser.setTel(response.optString("tel"));                               //联系电话
            mUser.setAddress(response.optString("dizhi"));                         //地址
            mUser.setGender(response.optString("sex"));                            //性别
            mUser.setBalance(response.optString("yue"));                           //余额
            mUser.setHeadPicUrl(response.optString("pic"));
            serviceResult.setData(mUser);
        }
        return serviceResult;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }



    public void setPassword(String password) {
        this.password = password;
    }
}
