/*
 * Reads the active network from ConnectivityManager and turns it into a yes/no answer or a coarse
 * label. Every public method goes through getActiveNetworkInfo, so a null context, a missing
 * connectivity service, no active network and a network that isn't connected all come out as false
 * or "none".
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evlalor.jianzhi.JZAppConfig;

/**
 * 网络状态工具.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * Returns null instead of throwing when the context or the service is absent, and callers
     * treat null as offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWIFIAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络类型: wifi, 2g, 3g, 4g, none 或 unknown.
     */
    public static String getCurrentNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(JZAppConfig.getAppContext());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet or Bluetooth, is
        // reported as "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // The mobile subtype picks the label: the five listed technologies give "2g" and LTE gives
        // "4g". Every other subtype, including HSPA and unknown or newer ones, falls through to
        // "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "3g";
        }
    }
}
