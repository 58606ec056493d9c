/*
 * Debug output to logcat, printed only while SHOW_LOG is true.
 */
package com.evlalor.framework.log;

/**
 * 调试日志输出，SHOW_LOG 为 true 时才打印
 */
public class LogInfo {
    public static boolean SHOW_LOG = false;
    public static void d(String tag, String log) {
        if(SHOW_LOG) {
            android.util.Log.d(tag, log);
        }
    }
}
