/*
 * Writes the user given through setUser, as Gson JSON, under the "user" key of the login
 * preferences, and commits synchronously.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.google.gson.Gson;
import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.model.entity.User;

/**
 * 保存登录信息 (自动登录): 下次启动时 ApplicationContext 从这里恢复登录用户
 */
public class UserBSSaveLogin extends BizService {

    private User user;

    public UserBSSaveLogin(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        // setUser must come first: with no user, Gson writes the text null, and that is what later
        // reads of the key will find.
        context.getSharedPreferences(ApplicationContext.LOGIN_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("user", new Gson().toJson(user)).commit();
        return new BizServiceResult();
    }

    public void setUser(User user) {
        this.user = user;
    }
}
