// Stand-in for the IM SDK's io.rong.push.notification.PushMessageReceiver: the app's subclass,
// declared in its manifest, hears IM pushes that arrive while the IM client is not connected.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A push first comes to {@link #onNotificationMessageArrived}; unless the subclass answers true
 * (handled), a notification is shown. Tapping it comes to {@link #onNotificationMessageClicked};
 * unless that answers true, the conversation opens.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    private static final String CHANNEL_ID = "rong_push";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null || intent.getBundleExtra("message") == null) {
            return;
        }
        PushNotificationMessage message = PushNotificationMessage.fromBundle(intent.getBundleExtra("message"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message)) {
                showNotification(context, message);
            }
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            PushNotifications.remove(message.getTargetId());
            if (!onNotificationMessageClicked(context, message)) {
                openConversation(context, message);
            }
        }
    }

    private void showNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(ACTION_CLICKED).setClassName(context.getPackageName(), getClass().getName())
                .putExtra("message", message.toBundle());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.getTargetId().hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        Notification notification = builder.setSmallIcon(icon)
                .setContentTitle(message.getTargetUserName())
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        manager.notify(message.getTargetId().hashCode(), notification);
        PushNotifications.add(message, getClass().getName());
    }

    private void openConversation(Context context, PushNotificationMessage message) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", message.getTargetUserName())
                .appendQueryParameter("push", "true")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands a message to every receiver of this kind the app declares, as the push service does. */
    public static void deliverArrived(Context context, Message message, String title) {
        String content = message.getContent() instanceof TextMessage
                ? ((TextMessage) message.getContent()).getContent() : "[" + message.getObjectName() + "]";
        PushNotificationMessage push = PushNotificationMessage.of(message.getConversationType(), message.getTargetId(),
                title, message.getSenderUserId(), message.getObjectName(), content);
        deliver(context, new Intent(ACTION_ARRIVED).putExtra("message", push.toBundle()), null);
    }

    /** Delivers intent on the main thread to the declared receivers (or only to receiverClass). */
    static int deliver(final Context context, final Intent intent, String receiverClass) {
        int count = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return 0;
            }
            for (ActivityInfo receiver : info.receivers) {
                if (receiverClass != null && !receiverClass.equals(receiver.name)) {
                    continue;
                }
                final Class<?> type = Class.forName(receiver.name);
                if (!PushMessageReceiver.class.isAssignableFrom(type)) {
                    continue;
                }
                final Intent explicit = new Intent(intent).setClassName(context.getPackageName(), receiver.name);
                // Unlike the SDK, where the push service sends a system broadcast, this stub calls
                // onReceive itself on a new instance posted to the main looper. Receivers are
                // picked only by class name and subclass check, so manifest intent filters, export
                // flags and permissions play no part. A receiver without an accessible no-argument
                // constructor throws IllegalStateException there.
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
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return count;
        }
        return count;
    }
}
