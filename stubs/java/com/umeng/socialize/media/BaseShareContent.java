package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social SDK's content of one platform's share: text, title, link, picture.
 */
public abstract class BaseShareContent {

    public String content, title, targetUrl;
    public UMImage image;

    public abstract SHARE_MEDIA platform();

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
