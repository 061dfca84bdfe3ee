/*
 * Stores and reads back the signed-in user's name and hx_id, plus a first-use flag, in a single
 * private SharedPreferences file. Each method opens that file itself, so the methods can be called
 * in any order on any instance.
 */
package com.syvorix.student.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvorix.student.model.entity.User;

public class SMemory {

    /**
     * All four methods open the preferences file under this one name. Renaming it would leave
     * earlier saved values unread.
     */
    private final String USER = "userInfo";
    private final int USED = 1;

    //保存hx_id用户名
    public void saveUserInfo(Context context, User user) {

        SharedPreferences sprefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString("userName", user.getName());
        editor.putString("hx_id", user.getHx_id());
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    //保存第一次使用的标记
    public void saveUsedSign(Context context) {

        SharedPreferences sprefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putInt("used_sign", USED);
        editor.commit();
    }

    //获取第一次使用的标记
    public int getUsedSign(Context context) {
        SharedPreferences sPrefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        // Returns -1 until saveUsedSign has run and 1 afterwards, so callers can tell a first
        // launch apart.
        return sPrefs.getInt("used_sign", -1);
    }

    public User getUserInfo(Context context){
        SharedPreferences sPrefs = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        // Always returns a new User, never null; its name and hx_id are null when nothing has been
        // saved yet.
        User user=new User();
        user.setName(sPrefs.getString("userName", null));
        user.setHx_id(sPrefs.getString("hx_id", null));
        return user;
    }


}
