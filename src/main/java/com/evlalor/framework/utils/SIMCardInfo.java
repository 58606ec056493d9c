package com.evlalor.framework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evlalor.framework.FrameWorkEnv;

/**
 * The SIM card's operator and number, for the client header. Each is "" when unknown or not
 * allowed.
 */
public class SIMCardInfo {

    public static String getProvidersName() {
        TelephonyManager tm = telephony();
        String name = tm != null ? tm.getSimOperatorName() : null;
        return name != null ? name : "";
    }

    /**
     * Needs the phone-number permission; without it, "".
     */
    public static String getNativePhoneNumber() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return "";
        }
        try {
            String number = tm.getLine1Number();
            return number != null ? number : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        Context context = FrameWorkEnv.getApplication();
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }
}
