// Stand-in for the kerkee framework's WebChromeClient (com.kercer.kerkee.webview.KCWebChromeClient),
// written from the app's callers: a page's prompt carrying a bridge call reaches KCJSBridge here.
package com.kercer.kerkee.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.kercer.kerkee.browser.KCJSBridge;

public class KCWebChromeClient extends WebChromeClient
{
    public KCWebChromeClient()
    {
    }

    @Override
    public boolean onJsPrompt(WebView aWebView, String aUrl, String aMessage, String aDefaultValue, JsPromptResult aResult)
    {
        if (aWebView instanceof KCWebView && isBridgeCall(aMessage))
        {
            String value = KCJSBridge.callNative((KCWebView) aWebView, aMessage);
            aResult.confirm(value == null ? "" : value);
            return true;
        }
        return super.onJsPrompt(aWebView, aUrl, aMessage, aDefaultValue, aResult);
    }

    private static boolean isBridgeCall(String aMessage)
    {
        return aMessage != null && aMessage.startsWith("{") && aMessage.contains("\"method\"");
    }
}
