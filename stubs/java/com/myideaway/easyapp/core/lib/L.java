// Stand-in for easyapp's log helper (com.myideaway.easyapp.core.lib.L), not served by any
// registry: the two calls the app makes, written to android's log.
package com.myideaway.easyapp.core.lib;

import android.util.Log;

public class L {
    private static final String TAG = "easyapp";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
