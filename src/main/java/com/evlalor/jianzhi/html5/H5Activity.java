/*
 * Full-screen activity that opens the url given in its intent extras in a DefaultWebView and sets
 * the title from an extra or from the page. kcWebViewClient sends apk, mailto, tel and URD links
 * out of the web view and tracks load errors. It reports load states 1000, 1001 and 1002 through
 * updateLoadState. kcWebChromeClient updates the title, grants storage quota and passes
 * geolocation prompts to WebViewWrapper. Extras are read in onCreate before initContentView, which
 * needs them.
 */
package com.evlalor.jianzhi.html5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.evlalor.jianzhi.widget.DefaultWebView;
import com.kercer.kerkee.webview.KCWebChromeClient;
import com.kercer.kerkee.webview.KCWebViewClient;
import com.kercer.kernet.uri.KCNameValuePair;
import com.kercer.kernet.uri.KCURI;

import java.net.URISyntaxException;

public class H5Activity extends BaseActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    /* 一系列的请求Code */
    public static final int REQUEST_CODE_LOGIN = 1;
    public static final int REQUEST_CODE_END_CALLPHONE = 2;
    public static final int REQUEST_CODE_OPEN_WEBVIEW = 3;
    public static final int REQUEST_CODE_BACK_SEARCH_KEYWORD = 4;

    /**
     * Constant true, so contents debugging is enabled on every API 19+ device, whatever the log
     * settings.
     */
    private static final boolean isWebViewDebug = true;

    private String title;
    private String url;
    private DefaultWebView mWebView;
    /**
     * Set by onReceivedError and cleared in posted runnables. onPageFinished reads it to pick
     * between the error state and the shown state.
     */
    private boolean mWebViewReceivedError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        // The extras must be read before initContentView, because initData uses title and url
        // there. A missing extra leaves the title as it was and loads no page.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        initContentView();
    }

    protected void initContentView() {
        mWebView = (DefaultWebView) findViewById(R.id.webview);
        enableWebView(mWebView);
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        if (!TextUtils.isEmpty(url)) {
            // Posting queues the load on the view's message queue, so it runs after onCreate
            // returns and the clients set in enableWebView are in place.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    private void enableWebView(WebView webView) {
        enableHtml5(webView);
        webView.setWebViewClient(kcWebViewClient);
        mWebView.setWebChromeClient(kcWebChromeClient);
    }


    @Override
    protected View.OnClickListener getReTryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        };
    }


    /**
     * Only turns on contents debugging, which is process-wide and limited to API 19 and above; it
     * changes no WebView settings.
     */
    public static void enableHtml5(WebView webView) {
        if (isWebViewDebug && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    // 所有的chrome事件回调，如Title、icon改变回调等
    public KCWebChromeClient kcWebChromeClient = new KCWebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                // Titles longer than 10 characters are replaced by the app name. For example, a
                // 12-character page title shows the app name, and a 6-character one is shown as
                // is. Empty titles change nothing.
                if (title.length() > 10) {
                    setTitleText(getString(R.string.app_name));
                } else {
                    setTitleText(title);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // The prompt goes to WebViewWrapper first, and only then to the superclass handler.
            WebViewWrapper.askGeolocation(H5Activity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size. For example, an estimate of 5 MB raises the quota
            // to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the space needed. For example, if 2 MB is needed, 4 MB is granted.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
    };
    // 所有webview的事件回调，如页面开始、结束、加载错误等
    public KCWebViewClient kcWebViewClient = new KCWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // true means the web view does not load the url itself. Every branch handled here
            // keeps true; only the last one defers to the superclass.
            boolean ret = true;
            DLog.e("html5", "shouldOverrideUrlLoading " + url);

            // 处理apk
            if (url.endsWith(".apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                H5Activity.this.startActivity(intent);
            }
            // 处理邮件
            else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // If no app handles mailto, the exception is caught and printed, and the url
                    // is still not loaded.
                    H5Activity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // 拨打电话
            else if (url.startsWith("tel:")) {
                Uri number = Uri.parse(url);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                H5Activity.this.startActivity(intent);
            }
            // 处理URD协议，交给UriDispatcher分发；statusCode为302时关闭当前页
            else if (UriDispatcher.isUrdProtocol(url)) {
                UriDispatcher.dispatcher(url);
                try {
                    KCURI kcuri = KCURI.parse(url);
                    for (KCNameValuePair nvp : kcuri.getQueries()) {
                        // Keys and values are compared ignoring case. For example, a URD url with
                        // "?statusCode=302" is dispatched first and then closes this activity.
                        if (nvp.mKey.equalsIgnoreCase("statusCode") && nvp.mValue.equalsIgnoreCase("302")) {
                            finish();
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                ret = super.shouldOverrideUrlLoading(webView, url);
            }
            return ret;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DLog.e("html5", "webview receive error: " + description);
            // Only sets the flag. Hiding the view happens later in onPageFinished, and only when
            // there is also no network.
            mWebViewReceivedError = true;
        }


        @Override
        public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            DLog.d("html5", "onPageStarted");
            // Posted so the flag reset and state 1000 run on the view's queue after this callback
            // returns.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebViewReceivedError = false;
                    updateLoadState(new ResultState(1000));
                }
            });
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            DLog.d("html5", "onPageFinished");
            super.onPageFinished(webView, url);
            // An error while the network is up still takes the else branch and shows the page.
            // Only an error with no network hides the view and reports state 1002.
            if (mWebViewReceivedError && (!NetworkUtil.isNetworkAvailable(H5Activity.this))) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewReceivedError = false;
                        mWebView.setVisibility(View.GONE);
                        updateLoadState(new ResultState(1002));
                    }
                });
            } else {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setVisibility(View.VISIBLE);
                        updateLoadState(new ResultState(1001));
                    }
                });
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // true clears the cache files on disk as well as the memory cache. The view is
            // destroyed last, after its children are removed.
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
