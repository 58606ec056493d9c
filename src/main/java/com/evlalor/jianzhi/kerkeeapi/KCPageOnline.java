/*
 * Bridge object for the online detail page, named "ol_detailPage". Refresh and options do nothing,
 * and dataDownloadFinished just calls the KCPage version.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCPageOnline extends KCPage
{

    @Override
    public void refreshPage(final KCWebView aWebView, final KCArgList aArgList) {
    }

    @Override
    public void dataDownloadFinished(final KCWebView aWebView, final KCArgList aArgList) {
        super.dataDownloadFinished(aWebView, aArgList);
    }

    @Override
    public void getOptions(final KCWebView aWebView, final KCArgList aArgList) {
    }

    @Override
    public String getJSObjectName()
    {
        return "ol_detailPage";
    }
}
