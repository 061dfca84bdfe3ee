/*
 * Holds app-wide state in one lazily built instance. The logged-in user is restored at
 * construction from the Gson JSON stored under "user" in the "login" preferences, while the city
 * list and current city start null until set. getInstance rebuilds the instance whenever
 * App.context differs from the one it was built with, which also drops any city data set earlier.
 */
package com.syvorix.student;

import android.content.Context;

import com.google.gson.Gson;
import com.syvorix.student.base.App;
import com.syvorix.student.model.entity.City;
import com.syvorix.student.model.entity.User;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************
 * 文 件 名 : ApplicationContext
 * 功能描述 : 全局状态: 登录用户 (启动时从自动登录数据恢复), 城市列表, 当前城市
 ******************************************************************************/
public class ApplicationContext {

    /** 自动登录数据: UserBSSaveLogin 把登录用户 (Gson 的 JSON) 存在这个文件的 "user" 下 */
    public static final String LOGIN_PREFERENCES = "login";

    private static ApplicationContext instance;

    private final Context context;
    private User loginUser;
    private List<City> cityList;
    private String city;

    private ApplicationContext(Context context) {
        this.context = context;
        String saved = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE).getString("user", null);
        if (saved != null) {
            loginUser = new Gson().fromJson(saved, User.class);
        }
    }

    /** 每次应用启动 (App 新建) 时重新建立 */
    public static synchronized ApplicationContext getInstance() {
        // Compared by identity: a new App.context gives a fresh instance that reads the saved
        // login from preferences again.
        if (instance == null || instance.context != App.context) {
            instance = new ApplicationContext(App.context);
        }
        return instance;
    }

    public User getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(User loginUser) {
        this.loginUser = loginUser;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<City> cityList) {
        this.cityList = cityList;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
