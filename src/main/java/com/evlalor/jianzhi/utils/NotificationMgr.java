/*
 * Shows notifications and opens routes from push messages through one shared instance built from
 * the context JZAppConfig provides. Construction creates the notification channel on Android O and
 * later, and every builder here uses that channel id. Push content is parsed into a
 * NotificationMsg whose urd route opens in EvlaLorCallBackActivity, either at once with extra
 * query parameters or as the tap target of a shown notification. Download progress is shown under
 * a fixed id, and the call with 100 opens the APK stored through setApkPath.
 */
package com.evlalor.jianzhi.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.activity.common.EvlaLorCallBackActivity;
import com.evlalor.jianzhi.domain.NotificationMsg;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;

public class NotificationMgr {
    private Context mContext = null;
    private NotificationManager mNotificationManager = null;
    /**
     * Builder shared by every buildNotification(NotificationMsg) call; settings from an earlier
     * call stay unless overwritten.
     */
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Builder for the download in progress; it is null between downloads, so the next progress
     * call builds a new one.
     */
    private NotificationCompat.Builder mDownloadBuilder = null;
    private static NotificationMgr notificationMgr;
    private static final int UPDATE_NOTIFICATION_PROGRESS = 0x01;
    private static final int COMPLETE_DOWNLOAD_APK = 0x02;
    /**
     * One id for all download notifications, so each update and the completion notice replace the
     * same entry.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 3;
    private static final String CHANNEL_ID = "jianzhi";
    /**
     * Static and shared by all callers; it must be set before showDownloadNotificationUI receives
     * 100, because the install URI is built from it.
     */
    private static String apkPath = "";

    public static NotificationMgr getInstance() {
        // Synchronized on the class, so concurrent first calls create only one instance.
        synchronized (NotificationMgr.class) {
            if (notificationMgr == null) {
                notificationMgr = new NotificationMgr(JZAppConfig.getAppContext());
            }
            return notificationMgr;
        }
    }

    private NotificationMgr(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the builders pass CHANNEL_ID, which those versions
        // need registered before notifications show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "兼职通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
    }

    // 解析推送消息并打开对应页面
    public void buildNotification(MiPushMessage miPushMessage) {
        Gson gson = new Gson();
        NotificationMsg notificationMsg = gson.fromJson(miPushMessage.getContent(),NotificationMsg.class);
        Intent resultIntent = new Intent(mContext, EvlaLorCallBackActivity.class);
        Uri uri = null;
        if(!TextUtils.isEmpty(notificationMsg.urd)) {
            if (notificationMsg.urd.contains("?") || notificationMsg.urd.contains("？")) {
                uri = Uri.parse(notificationMsg.urd+"&messageType="+notificationMsg.message_type+"&ts="+String.valueOf(System.currentTimeMillis()+"&from=1"));
            } else {
                uri = Uri.parse(notificationMsg.urd+"?messageType="+notificationMsg.message_type+"&ts="+String.valueOf(System.currentTimeMillis())+"&from=1");
            }
        }
        resultIntent.setData(uri);
        resultIntent.setAction("android.intent.action.VIEW");
        resultIntent.putExtra("notification_msg", notificationMsg);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("from", "系统通知");
        // No notification is shown here: the route opens immediately, and NEW_TASK lets the
        // activity start from a non-activity context.
        mContext.startActivity(resultIntent);
    }

    /**
     * Shows msg; a tap opens its route. The fixed id 100 means each call replaces the previously
     * shown notification.
     */
    public void buildNotification(NotificationMsg msg) {
        mBuilder.setAutoCancel(true)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.content).setTicker(msg.title);
        Intent resultIntent = new Intent(mContext, EvlaLorCallBackActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(msg.urd)) {
            resultIntent.setData(Uri.parse(msg.urd));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent keep its
        // identity and take the new extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(100, mBuilder.build());
    }

    /**
     * 下载通知栏中远程apk进度条
     *
     * @param percentage 完成百分比 0到100表示下载进度
     */
    public void showDownloadNotificationUI(int percentage) {
        if (mContext != null) {
            StringBuffer contextTxt = new StringBuffer();
            contextTxt.append(percentage).append("%");
            PendingIntent contentIntent;
            // At 100, the install screen for the APK at getApkPath() is started at once. It is
            // also attached as the tap action of a new completion builder, which takes the place
            // of the progress builder.
            if (percentage == 100) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(getApkPath()));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mDownloadBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                        .setAutoCancel(true)
                        .setSmallIcon(mContext.getApplicationInfo().icon)
                        .setTicker("下载完成").setContentTitle("下载完成").setContentText("点击安装").setContentIntent(contentIntent);
                mContext.startActivity(intent);
            } else {
                // An empty intent, used only if the builder is created on this call.
                contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Built on the first call of each download. Later calls only update the text and progress, so an
            // input of 42 shows "42%" with the bar at 42 of 100.
            if (mDownloadBuilder == null) {
                mDownloadBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                        .setAutoCancel(true)
                        .setSmallIcon(mContext.getApplicationInfo().icon)
                        .setTicker("开始下载...")
                        .setContentTitle("斗米兼职")
                        .setContentIntent(contentIntent);
            }
            // The completion builder gets no progress bar and no percentage text.
            if (percentage != 100) {
                mDownloadBuilder.setContentText(contextTxt);
                mDownloadBuilder.setProgress(100, percentage, false);
            }
            mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, mDownloadBuilder.build());
            // Cleared after the completion notice, so the next download starts with a new builder.
            if (percentage == 100) {
                mDownloadBuilder = null;
            }
        }
    }

    public static String getApkPath() {
        return apkPath;
    }

    public static void setApkPath(String path) {
        apkPath = path;
    }


}
