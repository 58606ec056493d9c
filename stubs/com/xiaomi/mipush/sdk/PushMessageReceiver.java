// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: the app's
// subclass, declared in its manifest, hears registration results and pushed messages.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Each callback does nothing unless the subclass overrides it. A message without a notification
 * comes to onReceivePassThroughMessage; a notification to onNotificationMessageArrived when shown
 * and to onNotificationMessageClicked when tapped.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    static final String ACTION_COMMAND = "com.xiaomi.mipush.COMMAND_RESULT";

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND.equals(action)) {
            MiPushCommandMessage command = MiPushCommandMessage.fromBundle(intent.getBundleExtra("command"));
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        if (intent.getBundleExtra("message") == null) {
            return;
        }
        MiPushMessage message = MiPushMessage.fromBundle(intent.getBundleExtra("message"));
        if (ACTION_MESSAGE.equals(action)) {
            onReceivePassThroughMessage(context, message);
        } else if (ACTION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message);
        }
    }

    /** Delivers intent on the main thread to every receiver of this kind the app declares. */
    static int deliver(final Context context, Intent intent) {
        int count = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return 0;
            }
            for (ActivityInfo receiver : info.receivers) {
                final Class<?> type;
                try {
                    type = Class.forName(receiver.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (!PushMessageReceiver.class.isAssignableFrom(type)) {
                    continue;
                }
                final Intent explicit = new Intent(intent).setClassName(context.getPackageName(), receiver.name);
                // Callbacks run here on the main thread, on a new receiver instance, with no
                // broadcast sent; the push SDK runs PushMessageReceiver callbacks off the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, explicit);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
                count++;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return count;
        }
        return count;
    }
}
