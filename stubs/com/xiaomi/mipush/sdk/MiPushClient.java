// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * registerPush answers the app's PushMessageReceiver with a registration id: one per app on the
 * device, made on the first registration and kept in the app's preferences, as the push
 * service keeps it. An empty app id or key is refused with a non-zero result code.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appID, String appToken) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MiPushCommandMessage result;
        if (appID == null || appID.isEmpty() || appToken == null || appToken.isEmpty()) {
            result = MiPushCommandMessage.of(COMMAND_REGISTER, 1, "app id or key missing");
            Logger.log("register refused: app id or key missing");
        } else {
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String regId = prefs.getString("reg_id", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("reg_id", regId).putString("app_id", appID).apply();
            }
            result = MiPushCommandMessage.of(COMMAND_REGISTER, 0, null, regId);
            Logger.log("registered " + app.getPackageName() + ", regId " + regId);
        }
        int receivers = PushMessageReceiver.deliver(app,
                new Intent(PushMessageReceiver.ACTION_COMMAND).putExtra("command", result.toBundle()));
        if (receivers == 0) {
            Logger.log("no PushMessageReceiver declared by " + app.getPackageName());
        }
    }

    /** The registration id, or null before a successful registration. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }
}
