/*
 * Lets an H5 page announce that a task was submitted by sending an app-wide broadcast that any
 * receiver registered for the same action picks up.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.content.Intent;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCApiNotice {

    private static final String TAG = "KCApiNotice";

    /**
     * 广播任务提交成功
     */
    public static void noticeSubmitSuccess(KCWebView aWebView, KCArgList aArgList) {
        DLog.d(TAG, "KCApiNotice::noticeSubmitSuccess()");

        Intent submitSuccessIntent = new Intent();
        // Receivers must match this exact action string; the intent carries no extras.
        submitSuccessIntent.setAction("com.evlalor.online.submittask");
        JZAppConfig.getAppContext().sendBroadcast(submitSuccessIntent);
    }
}
