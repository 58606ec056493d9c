/*
 * Web view that appends the app's user-agent suffix, disables the HTTP cache, and installs a
 * client that routes navigations by URL. .apk and mailto links go to system view intents and tel
 * links to the dialer. URD-protocol URLs go to UriDispatcher, and plain http URLs are reopened
 * through the dispatcher as an in-app H5 page unless H5Config.isH5NativeTest is set. Page-finished
 * and resource-load events go to optional listeners set through the setters.
 */
package com.evlalor.jianzhi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.JianzhiUrdUtil;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkee.webview.KCWebViewClient;
import com.kercer.kernet.uri.KCNameValuePair;
import com.kercer.kernet.uri.KCURI;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class DefaultWebView extends KCWebView
{
    /**
     * Each listener is optional; while null its event is not forwarded.
     */
    private OnLoadRes onLoadRes;

    private OnPageFinished onPageFinished;

    private OnDataDownloadFinished onDataDownloadFinished;

    public void setOnLoadRes(final OnLoadRes aOnLoadRes)
    {
        this.onLoadRes = aOnLoadRes;
    }

    public void setOnPageFinished(final OnPageFinished onPageFinished)
    {
        this.onPageFinished = onPageFinished;
    }

    public void setOnDataDownloadFinished(final OnDataDownloadFinished onDataDownloadFinished)
    {
        this.onDataDownloadFinished = onDataDownloadFinished;
    }

    public DefaultWebView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initClient();
    }

    /**
     * The webViewClient passed in is replaced by initClient right after construction, so it never
     * handles navigation.
     */
    public DefaultWebView(final Context crawlContext, final WebViewClient webViewClient,
                          final WebChromeClient webChromeClient)
    {
        super(crawlContext, webViewClient, webChromeClient);
        initClient();
    }

    public DefaultWebView(final Context context, final boolean init)
    {
        super(context, init);
        initClient();
    }

    public DefaultWebView(final Context context)
    {
        super(context);
        initClient();
    }

    public DefaultWebView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initClient();
    }

    /**
     * Appends JZAppConfig.UserAgent() to the existing user agent. LOAD_NO_CACHE makes every load
     * go to the network.
     */
    private void initClient()
    {
        setWebViewClient(new DefaultWebViewClient());
        final WebSettings webSettings = getSettings();
        String userAgent = getSettings().getUserAgentString();
        userAgent += JZAppConfig.UserAgent();
        webSettings.setUserAgentString(userAgent);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Forwards to the listener if one is set, otherwise does nothing.
     */
    public void onDataDownloadFinished(final WebView aWebView, final String aUrl)
    {
        if(this.onDataDownloadFinished != null)
        {
            this.onDataDownloadFinished.onDataDownloadFinished(aWebView, aUrl);
        }
    }

    public interface OnLoadRes
    {
        public void onLoadRes(WebView aWebView, String aRes);
    }

    public interface OnPageFinished
    {
        public void onPageFinished(WebView aWebView, String aRes);
    }

    public interface OnDataDownloadFinished
    {
        public void onDataDownloadFinished(WebView aWebView, String aRes);
    }

    public class DefaultWebViewClient extends KCWebViewClient
    {

        /**
         * Checks run in order and the first match wins. Returning true stops this view from
         * loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView aWebView, final String aUrl)
        {
            if(aUrl.endsWith(".apk"))
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));

                DefaultWebView.this.getContext().startActivity(intent);
                return true;
            }
            else if(aUrl.startsWith("mailto:"))
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
                DefaultWebView.this.getContext().startActivity(intent);
                return true;
            }
            else if(aUrl.startsWith("tel:"))
            {
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                final Uri uri = Uri.parse(aUrl);
                final Intent intent = new Intent(Intent.ACTION_DIAL, uri);

                DefaultWebView.this.getContext().startActivity(intent);
                return true;
            }
            else if(UriDispatcher.isUrdProtocol(aUrl))
            {
                // The URL is dispatched first, then its query is scanned. A statusCode of 302, in
                // any case, as in "...?statusCode=302", finishes the hosting Activity.
                DLog.d("Urd", aUrl);
                UriDispatcher.dispatcher(aUrl);
                try
                {
                    final KCURI uri = KCURI.parse(aUrl);
                    for (final KCNameValuePair pair : uri.getQueries())
                    {
                        if(pair.mKey.equalsIgnoreCase("statusCode") &&
                                pair.mValue.equalsIgnoreCase("302"))
                        {
                            final Activity activity = (Activity)aWebView.getContext();
                            if(activity != null)
                                activity.finish();
                        }
                    }
                }
                catch (URISyntaxException e)
                {
                    // Parsing fails only after dispatch has happened, so the URL is still handled
                    // and only the 302 check is skipped.
                    e.printStackTrace();
                }
                return true;
            } else if (aUrl.startsWith("http://") && !H5Config.isH5NativeTest) {
                try {
                    String tmpUrl = URLEncoder.encode(aUrl, "utf-8");
                    UriDispatcher.dispatcher(JianzhiUrdUtil.DispJianzhiNormalH5 + tmpUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // https and all other schemes, and http while isH5NativeTest is set, fall through to
            // KCWebViewClient.
            return super.shouldOverrideUrlLoading(aWebView, aUrl);
        }

        @Override
        public void onPageFinished(final WebView aWebView, final String aUrl)
        {
            // The base handler runs before the listener is told.
            super.onPageFinished(aWebView, aUrl);
            if(DefaultWebView.this.onPageFinished != null)
                DefaultWebView.this.onPageFinished.onPageFinished(aWebView, aUrl);
        }

        @Override
        public void onLoadResource(final WebView aWebView, final String aUrl)
        {
            super.onLoadResource(aWebView, aUrl);
            if(DefaultWebView.this.onLoadRes != null)
                DefaultWebView.this.onLoadRes.onLoadRes(aWebView, aUrl);
        }
    }
}
