package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social SDK's QQ handler.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    /**
     * The constructor ignores the activity, app id and app key, unlike Umeng's handler, which uses
     * them to set up QQ.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    protected SHARE_MEDIA platform() {
        return SHARE_MEDIA.QQ;
    }
}
