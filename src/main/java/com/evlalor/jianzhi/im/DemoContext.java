/*
 * Singleton created by the first init call only; it stores the application context, so no
 * passed-in Activity is kept alive.
 */
package com.evlalor.jianzhi.im;

import android.content.Context;

/**
 * IM 部分共用的应用上下文.
 */
public class DemoContext {

    private static DemoContext instance;

    private final Context context;

    private DemoContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DemoContext(context);
        }
    }
}
