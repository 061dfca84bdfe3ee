package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Umeng social SDK's share settings: the platforms left out of the share sheet and
 * the sign-in handler of a platform.
 */
public class SocializeConfig {

    final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
    UMSsoHandler ssoHandler;

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public boolean isRemoved(SHARE_MEDIA platform) {
        return removed.contains(platform);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }
}
