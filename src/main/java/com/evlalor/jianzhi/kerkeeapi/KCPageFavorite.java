/*
 * Registers the favorite page's JS object under kJSObj_favoritePage. Its refreshPage and
 * getOptions do nothing, so only the shared KCPage handlers act for it.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

/**
 * 收藏页面
 *
 */
public class KCPageFavorite extends KCPage{

    public static final String TAG = "KCPageFavorite";

    @Override
    public String getJSObjectName() {
        return KCJSObjDefine.kJSObj_favoritePage;
    }

    @Override
    public void refreshPage(final KCWebView aWebView, KCArgList args) {

    }

    @Override
    public void getOptions(final KCWebView aWebView, KCArgList args) {

    }
}
