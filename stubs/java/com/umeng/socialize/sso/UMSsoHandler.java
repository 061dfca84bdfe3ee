package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Umeng social SDK's platform handlers: adding one to the SDK makes its platform
 * available for sign-in.
 */
public abstract class UMSsoHandler {

    static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

    protected abstract SHARE_MEDIA platform();

    public void addToSocialSDK() {
        ADDED.add(platform());
    }

    public static boolean isAdded(SHARE_MEDIA platform) {
        return ADDED.contains(platform);
    }
}
