/*
 * Launches the given activity class with an explicit Intent built from the caller's context, with
 * no extras or flags.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 打开界面的工具.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }
}
