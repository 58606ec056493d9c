// Stand-in for the Xiaomi push service's sending side: a run or test pushes a message to this
// app, which reaches the app's PushMessageReceiver as the push service would deliver it.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MiPushServer {
    private static final String CHANNEL_ID = "mipush";
    private static final Map<String, MiPushMessage> sShown = new LinkedHashMap<>();
    private static int sNextId = 1;

    private MiPushServer() {
    }

    /**
     * Pushes a message to the app; false when the app has not registered. A pass-through message
     * (getPassThrough() == 1) goes to onReceivePassThroughMessage; any other is shown as a
     * notification and goes to onNotificationMessageArrived.
     */
    public static synchronized boolean push(Context context, MiPushMessage message) {
        if (MiPushClient.getRegId(context) == null) {
            Logger.log("push dropped: app not registered");
            return false;
        }
        if (message.getMessageId() == null) {
            message.setMessageId("msg-" + sNextId++);
        }
        if (message.getPassThrough() == 1) {
            return PushMessageReceiver.deliver(context, intent(PushMessageReceiver.ACTION_MESSAGE, message)) > 0;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        manager.notify(message.getMessageId().hashCode(), builder.setSmallIcon(icon)
                .setContentTitle(message.getTitle()).setContentText(message.getDescription())
                .setAutoCancel(true).build());
        sShown.put(message.getMessageId(), message);
        return PushMessageReceiver.deliver(context, intent(PushMessageReceiver.ACTION_ARRIVED, message)) > 0;
    }

    /** Notifications shown and not yet tapped. */
    public static synchronized List<MiPushMessage> shown() {
        return new ArrayList<>(sShown.values());
    }

    /** Taps a shown notification: it goes to onNotificationMessageClicked. */
    public static synchronized boolean click(Context context, String messageId) {
        MiPushMessage message = sShown.remove(messageId);
        if (message == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(messageId.hashCode());
        return PushMessageReceiver.deliver(context, intent(PushMessageReceiver.ACTION_CLICKED, message)) > 0;
    }

    private static Intent intent(String action, MiPushMessage message) {
        return new Intent(action).putExtra("message", message.toBundle());
    }
}
