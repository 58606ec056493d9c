/*
 * User-center bridge object, named "UCPage". When called from a MiniResumeActivity, resumeComplete
 * passes the page's "status" flag to onResumeComplete. From any other screen it disconnects
 * EvlaLorIM and calls MainTabActivity.connectIM.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.ucenter.MiniResumeActivity;
import com.evlalor.jianzhi.im.EvlaLorIM;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCPageUC extends KCPage
{
    private static final String TAG = "KCPageUC";

    public static void resumeComplete(KCWebView aWebView, KCArgList args) {
        DLog.d(TAG, "resumeComplete" + aWebView.getContext().toString());
        // The hosting activity picks the branch; the "status" argument is read only in the
        // MiniResumeActivity branch.
        if (aWebView.getContext() instanceof MiniResumeActivity) {
            ((MiniResumeActivity)aWebView.getContext()).onResumeComplete(args.getBoolean("status"));
        } else {
            EvlaLorIM.getInstance();
            EvlaLorIM.disconnect();
            MainTabActivity.connectIM();
        }
    }

    public KCPageUC()
    {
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
        return "UCPage";
    }
}
