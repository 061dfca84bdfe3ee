package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for Mob's ShareSDK (not served): keeps the application context given at start and
 * hands out the platform a share goes to.
 */
public class ShareSDK {

    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
