/*
 * Static helpers that read and write app settings through SharedPreferences taken from
 * App.context, so App.context must be set before any call. Two files are used. "config" holds the
 * token, the clean-login flag, a stored version code and a flattened copy of the user profile, one
 * key per field. "vrCache" maps an id to a path. Every write ends with commit(), which writes
 * synchronously and blocks the caller until the file is saved. Every getter falls back to a fixed
 * default when its key is absent.
 */
package com.syvorix.student.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvorix.student.base.App;
import com.syvorix.student.entity.UserEntity;

/**
 * SharedPreferences的工具类
 *  保存常用字符串
 */
public class  SharedPreferencesUtils {
    private static final String CONFIG = "config";//设置文件名
    private static final String VR_CACHE = "vrCache";//vr缓存文件

    /**
     * The id is the key itself, so saving the same id again replaces the earlier path.
     */
    public static void saveVrPath(String id ,String path){
        SharedPreferences sp = App.context.getSharedPreferences(VR_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(id,path);
        edit.commit();
    }
    public static String getVrPath(String id){
        SharedPreferences sp = App.context.getSharedPreferences(VR_CACHE, Context.MODE_PRIVATE);
        // An id that was never saved yields an empty string, not null.
        return sp.getString(id,"");
    }
    //获取时候清除登录信息
    public static Boolean getCleanLoginSign(){
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // False until saveCleanLoginSign has stored a value.
        return sp.getBoolean("cleanSign",false);
    }
    public static void saveCleanLoginSign(boolean b){
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("cleanSign",b);
        edit.commit();
    }
    public static void saveVersionCode(int code) {
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("versionCode",code);
        edit.commit();
    }
    public static int getNativeVersionCode(){
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // Reads the same "versionCode" key that saveVersionCode writes, and returns 0 when nothing
        // has been stored.
        return sp.getInt("versionCode",0);
    }

    /**
     * 保存用户信息
     * @param userInfo
     */
    public static void saveUserInfo(UserEntity userInfo) {
        // All profile fields go through one editor, so they are written together by the single
        // commit at the end. For a null String value, Android's putString acts like remove, so
        // getUserInfo later returns that key's default.
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone",userInfo.getPhone());
        edit.putBoolean("have_pass",userInfo.isHave_pass());
        edit.putInt("education",userInfo.getEducation());
        edit.putString("hobby",userInfo.getHobby());
        edit.putString("sex",userInfo.getSex());
        edit.putString("avatar",userInfo.getAvatar());
        edit.putString("name",userInfo.getName());
        edit.putString("intro",userInfo.getIntro());
        edit.putString("invitation",userInfo.getInvitation());
        edit.putBoolean("invitation_code",userInfo.isInvitation_code());
        edit.putString("invitation_str",userInfo.getInvitation_str());
        edit.putString("qrhref",userInfo.getQrhref());
        edit.putString("wxshare_title",userInfo.getWxshare_title());
        edit.putString("wxshare_desc",userInfo.getWxshare_desc());
        edit.putString("wxshare_img",userInfo.getWxshare_img());
        edit.putString("wxshare_href",userInfo.getWxshare_href());
        edit.commit();
    }
    /**
     * 保存手机号
     */
    public static void savePhone(String phone) {
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Uses the same "phone" key as saveUserInfo, so it replaces the phone in the stored
        // profile and leaves the other fields as they are.
        edit.putString("phone",phone);
        edit.commit();
    }

    /**
     * 获取用户信息
     */
    public static UserEntity getUserInfo() {
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // Builds a fresh UserEntity on every call. If no profile was ever saved, phone is null,
        // education is -1, both booleans are false and every other string is empty. The token is
        // kept apart and is not part of this entity.
        UserEntity userInfo = new UserEntity();
        userInfo.setPhone(sp.getString("phone", null));
        userInfo.setHave_pass(sp.getBoolean("have_pass", false));
        userInfo.setEducation(sp.getInt("education", -1));
        userInfo.setHobby(sp.getString("hobby",""));
        userInfo.setSex(sp.getString("sex", ""));
        userInfo.setAvatar(sp.getString("avatar",""));
        userInfo.setName(sp.getString("name",""));
        userInfo.setIntro(sp.getString("intro",""));
        userInfo.setInvitation(sp.getString("invitation",""));
        userInfo.setInvitation_code(sp.getBoolean("invitation_code",false));
        userInfo.setInvitation_str(sp.getString("invitation_str",""));
        userInfo.setQrhref(sp.getString("qrhref",""));
        userInfo.setWxshare_title(sp.getString("wxshare_title",""));
        userInfo.setWxshare_desc(sp.getString("wxshare_desc",""));
        userInfo.setWxshare_img(sp.getString("wxshare_img",""));
        userInfo.setWxshare_href(sp.getString("wxshare_href",""));
        return userInfo;
    }

    /**
     * 保存token
     */
    public static void saveToken(String token) {
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("token",token);
        // Writes to the same config file as the profile, under its own key.
        edit.commit();
    }
    /**
     * 获取token
     */
    public static String getToken() {
        SharedPreferences sp = App.context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        // Returns null rather than an empty string when no token has been saved.
        return sp.getString("token", null);
    }

}
