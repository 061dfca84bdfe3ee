/*
 * Clears saved auto-login, undoing UserBSSaveLogin: it removes the stored user JSON from the login
 * preferences and clears the session key. commit writes synchronously before the result returns,
 * and the other preference keys are left alone.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.easemob.chatuidemo.utils.UserUtils;
import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.ApplicationContext;

/**
 * 删除自动登录数据 (保存的用户和 session_key)
 */
public class UserBSRemoveLogin extends BizService {

    public UserBSRemoveLogin(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        context.getSharedPreferences(ApplicationContext.LOGIN_PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove("user").commit();
        new UserUtils().saveSessionKey(context, null);
        return new BizServiceResult();
    }
}
