package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social SDK's Sina Weibo handler.
 */
public class SinaSsoHandler extends UMSsoHandler {

    @Override
    protected SHARE_MEDIA platform() {
        return SHARE_MEDIA.SINA;
    }
}
