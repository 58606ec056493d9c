// Stand-in for the kerkee framework's WebView (com.kercer.kerkee.webview.KCWebView), written from the
// app's callers: JavaScript on, file access for the local H5 package, and the bridge's clients installed.
package com.kercer.kerkee.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KCWebView extends WebView
{
    private KCWebPath mWebPath;

    public KCWebView(Context aContext)
    {
        super(aContext);
        setup(new KCWebViewClient(), new KCWebChromeClient());
    }

    public KCWebView(Context aContext, AttributeSet aAttrs)
    {
        super(aContext, aAttrs);
        setup(new KCWebViewClient(), new KCWebChromeClient());
    }

    public KCWebView(Context aContext, AttributeSet aAttrs, int aDefStyle)
    {
        super(aContext, aAttrs, aDefStyle);
        setup(new KCWebViewClient(), new KCWebChromeClient());
    }

    /** Uses the given clients (the chrome client should be a KCWebChromeClient for page calls to arrive). */
    public KCWebView(Context aContext, WebViewClient aWebViewClient, WebChromeClient aWebChromeClient)
    {
        super(aContext);
        setup(aWebViewClient, aWebChromeClient);
    }

    /** aInit false leaves the view as a plain WebView. */
    public KCWebView(Context aContext, boolean aInit)
    {
        super(aContext);
        if (aInit)
            setup(new KCWebViewClient(), new KCWebChromeClient());
    }

    private void setup(WebViewClient aWebViewClient, WebChromeClient aWebChromeClient)
    {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        if (aWebViewClient != null)
            setWebViewClient(aWebViewClient);
        if (aWebChromeClient != null)
            setWebChromeClient(aWebChromeClient);
    }

    public KCWebPath getWebPath()
    {
        if (mWebPath == null)
            mWebPath = new KCWebPath(getContext());
        return mWebPath;
    }
}
