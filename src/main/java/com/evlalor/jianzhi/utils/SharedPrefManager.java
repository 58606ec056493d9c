/*
 * Stores and reads a single integer in a private preferences file. The file is opened again from
 * JZAppConfig's application context on each access, so apart from the singleton itself nothing is
 * held in memory here.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlalor.jianzhi.JZAppConfig;

/**
 * 应用级的偏好存储. 记录内置 H5 包安装时的应用版本号.
 */
public class SharedPrefManager {

    private static final String PREF_NAME = "jianZhi";
    private static final String KEY_VERSION_CODE = "dek_version_code";

    private static SharedPrefManager instance;

    private SharedPrefManager() {
    }

    public static synchronized SharedPrefManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefManager();
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return JZAppConfig.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记下当前应用的版本号.
     */
    public void setVersionCode() {
        int versionCode;
        try {
            // JZAppConfig.getVersionCode yields a string, and a non-numeric value is stored as -1,
            // which reads back the same as never stored.
            versionCode = Integer.parseInt(JZAppConfig.getVersionCode());
        } catch (NumberFormatException e) {
            versionCode = -1;
        }
        // apply() writes to disk in the background, but it updates the in-memory preferences at
        // once, so a getVersionCode call right after already sees the new value.
        getPrefs().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * @return 记下的版本号, 从未记过时为 -1
     */
    public int getVersionCode() {
        return getPrefs().getInt(KEY_VERSION_CODE, -1);
    }
}
