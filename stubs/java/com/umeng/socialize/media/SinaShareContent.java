package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social SDK's Sina Weibo share content.
 */
public class SinaShareContent extends BaseShareContent {

    @Override
    public SHARE_MEDIA platform() {
        return SHARE_MEDIA.SINA;
    }
}
