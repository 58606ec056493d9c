// Stand-in for the kerkee framework's WebViewClient (com.kercer.kerkee.webview.KCWebViewClient),
// written from the app's callers: adds the bridge's page side to each page it finishes.
package com.kercer.kerkee.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kercer.kerkee.browser.KCJSBridge;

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
