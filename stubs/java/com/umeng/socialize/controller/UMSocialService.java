package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Umeng social SDK's service (share and sign-in). Share hands the content to
 * Android's share sheet (ACTION_SEND). Sign-in (OAuth) is refused unless a profile was set for
 * the platform with setProfile (only a test does that): there is no QQ or WeChat here.
 */
public class UMSocialService {

    private static final Map<SHARE_MEDIA, Map<String, Object>> PROFILES = new EnumMap<>(SHARE_MEDIA.class);

    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new LinkedHashMap<>();

    /** The signed-in profile the platform gives; null signs out. */
    public static synchronized void setProfile(SHARE_MEDIA platform, Map<String, Object> profile) {
        if (profile == null) {
            PROFILES.remove(platform);
        } else {
            PROFILES.put(platform, new HashMap<>(profile));
        }
    }

    private static synchronized Map<String, Object> profile(SHARE_MEDIA platform) {
        Map<String, Object> profile = PROFILES.get(platform);
        return profile == null ? null : new HashMap<>(profile);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.platform(), content);
    }

    /** Opens the share sheet with the first content whose platform is not removed. */
    public void openShare(Activity activity, boolean forceLogin) {
        for (BaseShareContent content : contents.values()) {
            if (config.isRemoved(content.platform())) {
                continue;
            }
            String text = content.content == null ? "" : content.content;
            if (content.targetUrl != null && !text.contains(content.targetUrl)) {
                text += "\n" + content.targetUrl;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, content.title).putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, content.title));
            return;
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, Object> profile = profile(platform);
        if (!UMSsoHandler.isAdded(platform) || profile == null) {
            listener.onError(new SocializeException("授权失败: " + platform), platform);
            return;
        }
        Bundle value = new Bundle();
        for (Map.Entry<String, Object> entry : profile.entrySet()) {
            value.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> profile = profile(platform);
        listener.onComplete(profile == null ? 401 : 200, profile);
    }
}
