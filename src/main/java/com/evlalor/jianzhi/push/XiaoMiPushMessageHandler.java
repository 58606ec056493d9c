/*
 * Writes each message's obj to the info log with the package name in front; the what code is not
 * examined.
 */
package com.evlalor.jianzhi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evlalor.jianzhi.utils.DLog;

/**
 * 主线程上记录小米推送事件(注册结果、收到的消息)的 Handler. XiaoMiPushReceiver 把事件的文字
 * 作为 Message.obj 发过来.
 */
public class XiaoMiPushMessageHandler extends Handler {

    private static final String TAG = "XiaoMiPush";

    private final Context context;

    public XiaoMiPushMessageHandler(Context context) {
        // Tying the handler to the main looper lets it be constructed on any thread.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        DLog.i(TAG, context.getPackageName() + ": " + msg.obj);
    }
}
