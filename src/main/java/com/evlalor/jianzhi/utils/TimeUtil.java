/*
 * Turns an epoch-millisecond time into a yyyyMMdd day string in the device's default time zone. A
 * new formatter is built on each call, so callers on different threads share no SimpleDateFormat
 * state.
 */
package com.evlalor.jianzhi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 某一时刻所在的日期, 如 "20160321", 用作按天记录的 key.
     */
    public static String getDate(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time));
    }
}
