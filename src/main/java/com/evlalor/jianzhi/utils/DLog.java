/*
 * Static logging wrapper over android.util.Log; DEBUG is a public mutable switch checked on every
 * call.
 */
package com.evlalor.jianzhi.utils;

import android.util.Log;

/**
 * 日志工具: d/i 只在 DEBUG 打开时输出, e 总是输出.
 */
public class DLog {

    public static boolean DEBUG = false;

    private DLog() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null", so Log never receives null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, tr != null ? tr.toString() : "null", tr);
    }
}
