// Stand-in for the renamed hybrid framework's WebViewClient (com.cyvarex.kerkee.webview.KCWebViewClient),
// written from the app's callers: adds the bridge's page side to each page it finishes.
package com.cyvarex.kerkee.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarex.kerkee.browser.KCJSBridge;

public class KCWebViewClient extends WebViewClient
{
    public KCWebViewClient()
    {
    }

    @Override
    public void onPageFinished(WebView aWebView, String aUrl)
    {
        super.onPageFinished(aWebView, aUrl);
        aWebView.evaluateJavascript(KCJSBridge.pageScript(), null);
    }
}
