/*
 * Context-based helpers that read the app's own version name from the package manager and convert
 * dip to pixels.
 */
package com.syvorix.student.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 工具方法
 */
public class SUtils {

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int convertDIP2PX(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * scale + 0.5f);
    }
}
