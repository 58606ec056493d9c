/*
 * Bridge object for the online index page, named "ol_indexPage"; its refresh and options handlers
 * do nothing.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCPageOLIndex extends KCPage
{
    private static final String TAG = KCPageOLIndex.class.getSimpleName();

    @Override
    public void refreshPage(final KCWebView aWebView, final KCArgList aArgList) {
    }

    @Override
    public void getOptions(final KCWebView aWebView, final KCArgList aArgList) {
    }

    @Override
    public String getJSObjectName()
    {
        return "ol_indexPage";
    }
}
