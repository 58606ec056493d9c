package com.evlalor.framework.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.evlalor.framework.FrameWorkEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's screens, oldest first. NormalActivity adds itself in onCreate and removes itself
 * in finish, and reports onResume/onStop so that a return after a long time in the background
 * (FrameWorkEnv.setBackGroundRestartToLaunchTime, in ms) restarts at the launch screen.
 */
public class ActivityStack {

    /**
     * The launch screen, set by FrameWorkEnv.setBackGroundRestartToLaunchTime.
     */
    public static Class<?> launchClazz;

    /**
     * A stop this soon after a resume is one screen covering another, not the app leaving.
     */
    private static final long SWITCH_TIME = 1000;

    private static long lastResumeTime = 0;
    private static boolean inBackground = false;
    private static long backgroundTime = 0;

    private final List<Activity> activities = new ArrayList<Activity>();

    public ActivityStack() {
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Forgets every screen without finishing any.
     */
    public synchronized void clearActivity() {
        activities.clear();
    }

    /**
     * Finishes every screen, newest first.
     */
    public void exitApp() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Starts the launch screen in a new task (launchClazz, or the app's launcher entry when none
     * is set) and finishes every other screen.
     */
    public void toLaunchActivity() {
        Application app = FrameWorkEnv.getApplication();
        if (app == null) {
            return;
        }
        Intent intent;
        if (launchClazz != null) {
            intent = new Intent(app, launchClazz);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        exitApp();
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(intent);
        }
    }

    public static void onResume() {
        long now = SystemClock.elapsedRealtime();
        long restartTime = FrameWorkEnv.getBackGroundRestartToLaunchTime();
        boolean restart = inBackground && restartTime > 0 && launchClazz != null
                && now - backgroundTime > restartTime;
        inBackground = false;
        lastResumeTime = now;
        if (restart) {
            FrameWorkEnv.getActivityStack().toLaunchActivity();
        }
    }

    public static void onStop() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastResumeTime > SWITCH_TIME) {
            inBackground = true;
            backgroundTime = now;
        }
    }
}
