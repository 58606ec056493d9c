package com.evlalor.gui.utils;

import android.content.Context;

/**
 * 界面相关的小工具
 */
public class UiUtils {

    public static int dipToPixel(float dip, Context context) {
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixel(int dip, Context context) {
        return dipToPixel((float) dip, context);
    }
}
