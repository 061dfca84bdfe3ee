/*
 * Writes info-level log lines; String.valueOf turns a null message into the text "null".
 */
package com.syvorix.student.util;

import android.util.Log;

/**
 * 日志
 */
public class SLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
