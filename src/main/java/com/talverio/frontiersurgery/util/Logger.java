/*
 * Thin wrappers over android.util.Log at three levels; String.valueOf turns any object into text,
 * with null logged as "null".
 */
package com.talverio.frontiersurgery.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }
}
