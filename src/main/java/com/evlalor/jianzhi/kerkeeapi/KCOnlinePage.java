/*
 * Page bridge object that JavaScript reaches under the name ol_detailPage; its download-finished
 * handling is the base class behaviour.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCOnlinePage extends KCApiPage {
    @Override
    public void refreshPage(KCWebView aWebView, KCArgList aArgList) {

    }

    @Override
    public void dataDownloadFinished(KCWebView aWebView, KCArgList aArgList) {
        super.dataDownloadFinished(aWebView, aArgList);
    }

    @Override
    public void getOptions(KCWebView aWebView, KCArgList aArgList) {

    }

    @Override
    public String getJSObjectName() {
        // H5 pages must use this exact name to reach these handlers.
        return "ol_detailPage";
    }
}
