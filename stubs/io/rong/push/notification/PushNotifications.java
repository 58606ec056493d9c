// Stand-in for the device's notification shade as far as IM pushes go: lists the IM push
// notifications the PushMessageReceiver stand-in showed and lets a run or test tap one.
package io.rong.push.notification;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushNotifications {
    private static final Map<String, PushNotificationMessage> sShown = new LinkedHashMap<>();
    private static final Map<String, String> sReceivers = new LinkedHashMap<>();

    private PushNotifications() {
    }

    static synchronized void add(PushNotificationMessage message, String receiverClass) {
        sShown.put(message.getTargetId(), message);
        sReceivers.put(message.getTargetId(), receiverClass);
    }

    static synchronized void remove(String targetId) {
        sShown.remove(targetId);
        sReceivers.remove(targetId);
    }

    /** The notifications shown and not yet tapped, one per conversation. */
    public static synchronized List<PushNotificationMessage> shown() {
        return new ArrayList<>(sShown.values());
    }

    /** Taps the notification of the conversation; false when none is shown. */
    public static synchronized boolean click(Context context, String targetId) {
        PushNotificationMessage message = sShown.get(targetId);
        if (message == null) {
            return false;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_CLICKED).putExtra("message", message.toBundle());
        return PushMessageReceiver.deliver(context, intent, sReceivers.get(targetId)) > 0;
    }
}
