/*
 * Base kerkee JS object for page-level H5 calls. Subclasses supply refreshPage, getOptions and the
 * JavaScript object name, and inherit download-finished forwarding.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.framework.widget.DefaultWebView;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.bridge.KCJSObject;
import com.kercer.kerkee.webview.KCWebView;

/**
 * 页面相关的H5功能，如刷新等
 */
public abstract class KCApiPage extends KCJSObject {


    public abstract void refreshPage(KCWebView aWebView, KCArgList aArgList);

    /**
     * Forwards the page's url argument to DefaultWebView.onDataDownloadFinished. Calls from any
     * other web view type are ignored.
     */
    public void dataDownloadFinished(KCWebView aWebView, KCArgList aArgList) {
        String url = aArgList.getString("url");
        if (aWebView instanceof DefaultWebView) {
            DefaultWebView dWebView = (DefaultWebView) aWebView;
            dWebView.onDataDownloadFinished(dWebView, url);
        }
    }

    public abstract void getOptions(KCWebView aWebView, KCArgList aArgList);

}
