package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for Umeng social SDK's WeChat chat share content.
 */
public class WeiXinShareContent extends BaseShareContent {

    @Override
    public SHARE_MEDIA platform() {
        return SHARE_MEDIA.WEIXIN;
    }
}
