/*
 * Wraps Toast.makeText to show the given text briefly with the short duration.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
