package com.evlalor.framework.nativeutil;

import android.content.Context;

import com.evlalor.framework.FrameWorkEnv;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Keys for the ciphers. Each key name maps to the value configured in the app's assets file
 * native.properties, under "remote.", "local." or "native." plus the name. A name with no value
 * gives "".
 */
public class NativeUtil {

    private static final String FILE_NAME = "native.properties";
    private static Properties properties;

    public static String getRemoteString(String name) {
        return get("remote." + name);
    }

    public static String getLocalString(String name) {
        return get("local." + name);
    }

    public static String getNativeString(String name) {
        return get("native." + name);
    }

    private static String get(String key) {
        return load().getProperty(key, "");
    }

    /**
     * Read once, from the application that FrameWorkEnv.init was given. Before init there is
     * nothing to read, and the next call tries again.
     */
    private static synchronized Properties load() {
        if (properties != null) {
            return properties;
        }
        Properties result = new Properties();
        Context context = FrameWorkEnv.getApplication();
        if (context == null) {
            android.util.Log.e("NativeUtil", "FrameWorkEnv.init has not run, no keys yet");
            return result;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            result.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        properties = result;
        return properties;
    }
}
