/*
 * Keeps an encrypted device token in two copies, a system setting and a file in the app's files
 * directory, both named "domSetting", and derives access and device-id strings from it. A stored
 * value is the Base64 form of KCDek encryption of the token wrapped in the start and end markers
 * under TOKEN_KEY(). checkMagicToken accepts a value only if it decrypts and still carries both
 * markers. getDeviceToken prefers the setting copy over the file copy. getAccessToken caches the
 * token in memory, mixes in the current time and encrypts the result under ACCESS_KEY().
 * installToken and unInstallToken write or clear both copies together.
 */
package com.evlalor.framework.devicefactory.devicecontext;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.nativeutil.NativeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceContext {

    /**
     * Filled by getAccessToken only while it is empty, and cleared by unInstallToken; installToken
     * does not touch it.
     */
    private String cacheDeviceToken;

    String getAccessToken(Context context) {

        String dToken = "";
        if (TextUtils.isEmpty(cacheDeviceToken)) {
            cacheDeviceToken = dToken = getDeviceToken(context);
        } else {
            dToken = cacheDeviceToken;
        }

        if (!TextUtils.isEmpty(dToken)) {

            String time = getTimeString();

            // The text starts as the token plus the end marker, and timestamp digit i is inserted
            // at index 2i+1. For example, token "ABCDEF" with time "123" gives "A1B2C3DEF{%end%}".
            // Every index stays in range as long as the token plus the marker is at least as long
            // as the timestamp.
            StringBuilder stringBuilder = new StringBuilder(dToken + endChars());

            for (int i = 0; i < time.length(); i++) {
                char ar = time.charAt(i);
                stringBuilder.insert(i + i + 1, ar);
            }

            byte[] after = KCDek.encrypt(stringBuilder.toString().getBytes(), ACCESS_KEY().getBytes());
            if (after != null) {
                return Base64.encodeToString(after, Base64.NO_WRAP);
            }
        }

        // Empty when no valid stored token exists or when encryption returns null.
        return "";
    }

    private String getTimeString() {
        // Whole seconds since the epoch, so two calls in the same second get the same digits.
        long time = System.currentTimeMillis() / 1000;
        return String.valueOf(time);
    }

    boolean checkDeviceToken(Context context) {
        // True if either copy decrypts and carries both markers.
        return checkSettingToken(context) || checkDirToken(context);
    }

    String getDeviceId(Context context) {
        String UUID = DeviceHelper.getUUID(context);
        String IMEI = DeviceHelper.getIMEI(context);
        String ANDROID_ID = DeviceHelper.getAndroidID(context);

        String finalId = "";
        // Pairs the installation UUID with the IMEI when both exist, otherwise with the Android
        // ID; the last branch pairs the UUID with the result of a second getUUID call.
        if (!TextUtils.isEmpty(UUID) && !TextUtils.isEmpty(IMEI)) {
            finalId = getFinalId(UUID, IMEI);
        } else if (!TextUtils.isEmpty(UUID) && !TextUtils.isEmpty(ANDROID_ID)) {
            finalId = getFinalId(UUID, ANDROID_ID);
        } else {
            String uuidTwo = DeviceHelper.getUUID(context);
            finalId = getFinalId(UUID, uuidTwo);
        }
        return finalId;
    }

    void installToken(Context context, String token) {
        installSettingToken(context, token);
        installDirToken(context, token);
    }

    void unInstallToken(Context context) {
        unInstallSettingToken(context);
        unInstallDirToken(context);
        // Clearing the cache makes the next getAccessToken read storage again instead of reusing
        // the removed token.
        cacheDeviceToken = null;
    }

    String getDeviceToken(Context context) {
        String finalToken = "";

        // The setting copy wins when it is valid; the file is read only if the setting is missing
        // or fails the marker check.
        if (checkSettingToken(context)) {
            finalToken = Settings.System.getString(context.getContentResolver(), "domSetting");
        } else if (checkDirToken(context)) {
            finalToken = getDirToken(context);
        }
        // The check above already decrypted a value from the same copy and found both markers
        // before this decoding runs.
        return TextUtils.isEmpty(finalToken) ? "" : getUnCodeToken(finalToken);
    }

    private String getEncodeToken(String currentToken) {
        //经过加密系统之后的token
        //magicStartChars* + currentToken + magicEndChars*
        String beforeToken = magicStartChars() + currentToken + magicEndChars();
        byte[] after = KCDek.encrypt(beforeToken.getBytes(), TOKEN_KEY().getBytes());
        return Base64.encodeToString(after, Base64.NO_WRAP);
    }

    private String getUnCodeToken(String currentToken) {
        String finaToken = "";
        if (TextUtils.isEmpty(currentToken)) {
            return finaToken;
        }
        byte[] afterToken = Base64.decode(currentToken, Base64.NO_WRAP);
        byte[] finaBytes = KCDek.decrypt(afterToken, TOKEN_KEY().getBytes());
        if (finaBytes != null) {
            String beforeToken = new String(finaBytes);
            // replace removes every occurrence of each marker, not only the leading and trailing
            // ones.
            finaToken = beforeToken.replace(magicStartChars(), "").replace(magicEndChars(), "");
        }
        return finaToken;
    }

    private boolean checkMagicToken(String finalToken) {
        boolean result = false;
        if (!TextUtils.isEmpty(finalToken)) {
            // Bad Base64, or a null decrypt result passed to new String, throws inside the try,
            // and the method then returns false.
            try {
                byte[] afterToken = Base64.decode(finalToken, Base64.NO_WRAP);
                byte[] finaBytes = KCDek.decrypt(afterToken, TOKEN_KEY().getBytes());
                String beforeToken = new String(finaBytes);
                if (beforeToken.startsWith(magicStartChars()) && beforeToken.endsWith(magicEndChars())) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean installSettingToken(Context context, String token) {
        boolean result = false;
        try {
            // Writing system settings throws SecurityException without the permission. The
            // exception is caught and reported as false, and installToken still writes the file
            // copy.
            result = Settings.System.putString(context.getContentResolver(), "domSetting", getEncodeToken(token));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void installDirToken(Context context, String token) {
        String tokenPath = getDeviceDir(context);
        FileWriter fw = null;
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                fw = new FileWriter(file);
                // Written without a trailing newline; getDirToken reads it back with a single
                // readLine.
                fw.write(getEncodeToken(token));
                fw.flush();
                fw.close();
            } catch (Exception e) {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    private boolean unInstallSettingToken(Context context) {
        boolean result = false;
        try {
            // Clears the setting by storing an empty string, which checkSettingToken treats as no
            // token.
            result = Settings.System.putString(context.getContentResolver(), "domSetting", "");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean unInstallDirToken(Context context) {
        boolean result = false;
        String tokenPath = getDeviceDir(context);
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath);
            if (file.exists()) {
                result = file.delete();
            } else {
                // A missing file counts as already removed; only a null files directory gives
                // false.
                result = true;
            }
        }
        return result;
    }


    private String getFinalId(String UUID, String anyOne) {
        // Joins the fields with the someChars and endChars markers, then encrypts with KEY() and
        // Base64-encodes the result. The second value is labelled imei even when it is the Android
        // ID or a UUID.
        String id = "uuid=" + UUID + someChars() + "imei=" + anyOne + endChars();
        String final0 = Base64.encodeToString(KCDek.encrypt(id.getBytes(), KEY().getBytes()), Base64.NO_WRAP);
        return final0;
    }


    private boolean checkSettingToken(Context context) {
        String finalToken = Settings.System.getString(context.getContentResolver(), "domSetting");
        return TextUtils.isEmpty(finalToken) ? false : checkMagicToken(finalToken);
    }

    private String getDirToken(Context context) {
        String result = "";
        String tokenPath = getDeviceDir(context);
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath);
            if (file.exists()) {
                FileReader fileReader = null;
                BufferedReader bufferedReader = null;
                try {
                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    // readLine returns null for an empty file, and checkMagicToken's empty check
                    // treats that as no token.
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                    fileReader.close();
                } catch (Exception e) {
                    result = "";
                    try {
                        if (fileReader != null) {
                            fileReader.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private boolean checkDirToken(Context context) {
        String finalToken = getDirToken(context);
        return checkMagicToken(finalToken);
    }

    /**
     * Returns null when the context or its files directory is null; callers then skip the file
     * copy.
     */
    private static String getDeviceDir(Context context) {
        String filePath = null;
        if (context != null) {
            if (context.getFilesDir() != null) {
                filePath = context.getFilesDir().getAbsolutePath() + "/domSetting";
            }
        }
        return filePath;
    }

    private static String someChars() {
        return "{^!^}";
    }

    private static String endChars() {
        return "{%end%}";
    }

    private static String magicStartChars() {
        return "{>_<}";
    }

    private static String magicEndChars() {
        return "{$_$}";
    }

    private static String KEY() {
        return NativeUtil.getLocalString("key");
    }

    private static String TOKEN_KEY() {
        return "TOKEN_KEY_PLACEHOLDER";
    }

    private static String ACCESS_KEY() {
        return NativeUtil.getRemoteString("access");
    }
}
