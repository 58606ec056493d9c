/*
 * Holds one static request queue made from the given context. init must run first, since
 * getRequestQueue throws IllegalStateException while the queue is null.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;

import com.kercer.kernet.KerNet;
import com.kercer.kernet.http.KCRequestQueue;

public class MyVolley {
    private static KCRequestQueue mRequestQueue;
    private static Context mAppContext;

    private MyVolley() {
    }

    public static void init(Context context) {
        mAppContext = context;
        // Each call replaces the held queue.
        mRequestQueue = KerNet.newRequestQueue(mAppContext);
    }

    public static KCRequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
}
