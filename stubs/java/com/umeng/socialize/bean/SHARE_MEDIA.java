package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social SDK's platform list (the vendor jar is served by no registry).
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, RENREN, DOUBAN
}
