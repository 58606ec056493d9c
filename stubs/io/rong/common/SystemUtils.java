// Stand-in for the IM SDK's io.rong.common.SystemUtils.
package io.rong.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import io.rong.imkit.RongIM;

public class SystemUtils {

    /**
     * Whether the app is in the foreground: for this app, whether one of its activities is
     * started (the kit counts them from RongIM.init); for another package, whether its process
     * runs with foreground importance.
     */
    public static boolean isAppRunningOnTop(Context context, String packageName) {
        if (packageName.equals(context.getPackageName()) && RongIM.isTrackingActivities()) {
            return RongIM.isAppOnTop();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
