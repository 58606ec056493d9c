/*
 * Handles Xiaomi push callbacks. A successful register result caches the first command argument as
 * regId in a static field and in private preferences, so getRegId can restore it after the process
 * restarts. Pass-through content is parsed with Gson into a NotificationMsg for NotificationMgr,
 * clicked notifications reach NotificationMgr as the raw MiPushMessage, and every event is logged
 * through the application's handler when one exists.
 */
package com.evlalor.jianzhi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.domain.NotificationMsg;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NotificationMgr;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.google.gson.Gson;

import java.util.List;

/**
 * 小米推送的接收器: 记下注册得到的 regId(绑定推送时上报); 透传消息由 NotificationMgr 按其
 * NotificationMsg 显示通知, 点开的通知消息由 NotificationMgr 打开对应页面.
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaoMiPush";

    private static final String PREF_NAME = "xiaomi_push";
    private static final String KEY_REG_ID = "reg_id";

    private static String mRegId;

    /**
     * @return 推送注册 id, 还没有注册成功时为 null
     */
    public static String getRegId() {
        // Preferences are read only while the cached id is empty and the application instance
        // exists; after that the static field answers.
        if (TextUtils.isEmpty(mRegId) && JZApplication.getInstance() != null) {
            mRegId = getPrefs(JZApplication.getInstance()).getString(KEY_REG_ID, null);
        }
        return mRegId;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        log("pass through message: " + message.getContent());
        // Gson returns null for empty content and throws JsonSyntaxException on malformed JSON.
        NotificationMgr.getInstance().buildNotification(new Gson().fromJson(message.getContent(), NotificationMsg.class));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        log("notification clicked: " + message.getContent());
        NotificationMgr.getInstance().buildNotification(message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // A different command, a non-success code or missing arguments all count as failure and
        // leave any stored id unchanged.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS
                && arguments != null && !arguments.isEmpty()) {
            mRegId = arguments.get(0);
            // apply writes in the background, but the static field is already set, so getRegId
            // sees the new id at once.
            getPrefs(context).edit().putString(KEY_REG_ID, mRegId).apply();
            log("register success: " + mRegId);
        } else {
            log("register failed: " + message.getResultCode());
        }
    }

    private static void log(String text) {
        // Without an application handler the text goes straight to the log, so no event goes
        // unlogged.
        XiaoMiPushMessageHandler handler = JZApplication.getHandler();
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, 0, text));
        } else {
            DLog.i(TAG, text);
        }
    }
}
