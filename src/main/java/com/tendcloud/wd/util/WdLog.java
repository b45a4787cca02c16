/*
 * Error logging under the tag "WdLog", switched on and off by the static debug flag that
 * WdWrapper.init sets.
 */
package com.tendcloud.wd.util;

import android.util.Log;

/**
 * SDK 日志，只在 debug 打开时写入 Android 日志。
 */
public class WdLog {
    private static final String TAG = "WdLog";

    public static boolean debug;

    public static void loge(String msg) {
        // String.valueOf turns a null message into "null".
        if (debug) Log.e(TAG, String.valueOf(msg));
    }

    public static void loge(String msg, Throwable e) {
        if (debug) Log.e(TAG, String.valueOf(msg), e);
    }
}
