/*
 * Collects device and system details. The IMEI, IMSI and MAC getters catch any exception, log it
 * and return null. readProcValue returns an empty string when a /proc key is missing or the file
 * cannot be read. getWindowSize, installedApp and getRecentApp do no catching.
 */
package com.evlalor.jianzhi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.JZAppConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息. 拿不到的值返回空串(或 null), 不抛异常.
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    private DeviceUtil() {
    }

    /**
     * 设备标识: IMEI, 没有时用 Android ID, 再没有时用本机生成的 UUID.
     */
    public static String getDeviceId(Context context) {
        // TextUtils.isEmpty treats null and empty alike, so a null IMEI from a caught exception
        // falls through to the Android ID and then to the generated UUID.
        String id = getDeviceImei(context);
        if (TextUtils.isEmpty(id)) {
            id = DeviceHelper.getAndroidID(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = DeviceHelper.getUUID(context);
        }
        return id;
    }

    public static String getDeviceImei(Context context) {
        try {
            return DeviceHelper.getIMEI(context);
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        }
    }

    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) JZAppConfig.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager gives null; the subscriber id from the system is returned
            // unchanged.
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        }
    }

    public static String getDeviceMACAddress(Context context) {
        try {
            // WifiManager is taken from the application context; a missing manager or missing
            // connection info gives null.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            DLog.e(TAG, e);
            return null;
        }
    }

    public static String getManufacturerInfo() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static Point getWindowSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSize fills the point in pixels, with x as width and y as height.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * CPU 名称, 取自 /proc/cpuinfo.
     */
    public static String getCpuName() {
        // Falls back to "model name" only when the Hardware value is missing or empty; if neither
        // matches, the result is the empty string.
        String name = readProcValue("/proc/cpuinfo", "Hardware");
        if (TextUtils.isEmpty(name)) {
            name = readProcValue("/proc/cpuinfo", "model name");
        }
        return name;
    }

    /**
     * 内存总量, 取自 /proc/meminfo, 如 "2048000 kB".
     */
    public static String getTotalMemory() {
        return readProcValue("/proc/meminfo", "MemTotal");
    }

    private static String readProcValue(String file, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is split at its first colon. For example "MemTotal:   2048000 kB" has
                // index 8, key "MemTotal" after trimming and value "2048000 kB". Lines with no
                // colon or a leading colon are skipped, and the first match wins.
                int index = line.indexOf(':');
                if (index > 0 && line.substring(0, index).trim().equals(key)) {
                    return line.substring(index + 1).trim();
                }
            }
        } catch (Exception e) {
            DLog.e(TAG, e);
        } finally {
            // Closing in finally releases the reader on the early return as well as on errors.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }
        }
        return "";
    }

    /**
     * 已安装的非系统应用的包名(调试用, 同时打到日志里).
     */
    public static List<String> installedApp() {
        List<String> apps = new ArrayList<String>();
        List<PackageInfo> packages = JZAppConfig.getAppContext().getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Keeps packages without the FLAG_SYSTEM bit; updated system apps still carry that
            // bit, so they are left out too.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
        DLog.i(TAG, "installed apps: " + apps);
        return apps;
    }

    /**
     * 正在运行的应用进程名(调试用, 同时打到日志里).
     */
    public static List<String> getRecentApp() {
        List<String> apps = new ArrayList<String>();
        ActivityManager am = (ActivityManager) JZAppConfig.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list yields an empty list rather than an
        // exception.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                apps.add(process.processName);
            }
        }
        DLog.i(TAG, "recent apps: " + apps);
        return apps;
    }
}
