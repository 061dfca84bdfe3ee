package com.syvorix.student.utils;

import com.syvorix.student.base.App;

/**
 * 工具方法
 */
public class Utils {

    public static int convertDIP2PX(int dip) {
        float scale = App.context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static String formatString(int resId, Object... args) {
        return App.context.getString(resId, args);
    }
}
