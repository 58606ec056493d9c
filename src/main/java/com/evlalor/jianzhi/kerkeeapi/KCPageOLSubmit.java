/*
 * Bridge object for the online submit page. When the page calls noticeSubmitSuccess, it sends the
 * "com.evlalor.online.submittask" broadcast through the application context. Refresh and options
 * do nothing.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.content.Intent;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCPageOLSubmit extends KCPage
{
    /**
     * The tag is "KCApiNotice", not the class name, so this class logs under that tag.
     */
    private static final String TAG = "KCApiNotice";

    public static void noticeSubmitSuccess(final KCWebView aWebView, final KCArgList aArgList) {
        DLog.d(TAG, "KCApiNotice::noticeSubmitSuccess()");
        Intent intent = new Intent();
        intent.setAction("com.evlalor.online.submittask");
        JZAppConfig.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void refreshPage(final KCWebView aWebView, final KCArgList aArgList) {
    }

    @Override
    public void getOptions(final KCWebView aWebView, final KCArgList aArgList) {
    }

    @Override
    public String getJSObjectName()
    {
        return "ol_submitPage";
    }
}
