/*
 * Filters and routes notifications from the Rong push library. On arrival, the user-centre IM
 * status decides whether the notification is intercepted. On a click, the handler either starts an
 * activity from a conversation URI or falls back to the main screen through the kerkee URI
 * dispatcher. The click handler returns true on both of its paths.
 */
package com.evlalor.jianzhi.im.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import io.rong.common.SystemUtils;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 截获融云消息，如果用户关闭了IM消息通知(IM状态为0)则拦截
 */
public class NotificationPushReceiver extends PushMessageReceiver {
    /**
     * Returns true only when the IM status is 0 (notifications switched off), which intercepts the
     * push as the class note describes; any other status lets it through.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        UCenterDataManger centerDataManger = UCenterDataManger.getInstance();
        DLog.e("PushDebug", centerDataManger.getIMStatus() + "");
        if (centerDataManger.getIMStatus() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // The conversation URI is used only when the main tab has been created and the app is not
        // running on top; in every other case the click takes the dispatcher route.
        if (MainTabActivity.isCreated() && !SystemUtils.isAppRunningOnTop(JZApplication.getInstance(), JZApplication.getInstance().getPackageName())) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            builder.appendPath("conversation")
                    .appendPath(pushNotificationMessage.getConversationType().getName())
                    .appendQueryParameter("targetId", pushNotificationMessage.getTargetId())
                    .appendQueryParameter("title", pushNotificationMessage.getTargetUserName());
            Uri uri = builder.build();
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Fallback route to the main screen, passing main_index=2 as written.
            KCUriDispatcher.dispatcher("evlalor://JianZhiMain?main_index=2");
        }
        return true;
    }
}
