// Stand-in for the kerkee framework's logger (com.kercer.kercore.debug.KCLog), written from the app's callers.
package com.kercer.kercore.debug;

import android.util.Log;

public class KCLog
{
    private static final String TAG = "KCLog";

    /** Debug messages are written only while this is on. */
    public static boolean DEBUG = false;

    public static void d(String aMsg)
    {
        if (DEBUG)
            Log.d(TAG, String.valueOf(aMsg));
    }

    public static void e(String aMsg)
    {
        Log.e(TAG, String.valueOf(aMsg));
    }

    public static void e(String aTag, String aMsg)
    {
        Log.e(aTag, String.valueOf(aMsg));
    }

    public static void e(String aTag, Throwable aThrowable)
    {
        Log.e(aTag, String.valueOf(aThrowable), aThrowable);
    }

    public static void e(Throwable aThrowable)
    {
        Log.e(TAG, String.valueOf(aThrowable), aThrowable);
    }
}
