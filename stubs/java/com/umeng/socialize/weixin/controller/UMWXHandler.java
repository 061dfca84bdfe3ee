package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for Umeng social SDK's WeChat handler: a chat, or WeChat Moments after setToCircle(true).
 */
public class UMWXHandler extends UMSsoHandler {

    private boolean circle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        circle = toCircle;
    }

    @Override
    protected SHARE_MEDIA platform() {
        return circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
