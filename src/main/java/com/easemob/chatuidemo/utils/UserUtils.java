/*
 * Keeps one string, the session key, in the private preferences file "session": saveSessionKey
 * writes it under "session_key", and getSessionKey reads it back from the same file and key.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户会话: 登录/注册后服务器给的 session_key, 保存在本地, 之后的接口请求带上它
 */
public class UserUtils {

    private static final String PREFERENCES = "session";
    private static final String SESSION_KEY = "session_key";

    /**
     * 保存 session_key
     */
    public void saveSessionKey(Context context, String sessionKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(SESSION_KEY, sessionKey);
        // commit writes to disk before returning, and its boolean result is not checked.
        editor.commit();
    }

    /**
     * 取得 session_key, 没有登录过时为 null
     */
    public String getSessionKey(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SESSION_KEY, null);
    }
}
