/*
 * Wraps a WebView in a LinearLayout and prepares it for hybrid pages: HTML5 storage and cache
 * settings, a user agent suffix, and a JSON-RPC router bound to the view, with a client and a
 * server that each hold the host activity and the router. A WebViewClient hands .apk, tel: and
 * mailto: links to other apps and tracks load errors and completion, hiding the view after an
 * error when offline. A WebChromeClient answers script dialogs, storage quota and location
 * requests, and onActivityResult hands a chosen file to the pending upload callback.
 */
package com.evlalor.jianzhi.html5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.rpc.DefaultJsonRpcClient;
import com.evlalor.jianzhi.rpc.DefaultJsonRpcServer;
import com.evlalor.jianzhi.rpc.JsonRpcRouter;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NetworkUtil;

import java.io.File;

public class WebViewWrapper extends LinearLayout {
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Set by onReceivedError and read in onPageFinished to decide whether to hide the view.
     */
    private boolean mWebViewReceivedError;
    /**
     * False from onPageStarted until onPageFinished, true once a load completes.
     */
    private boolean mPageLoadFinished;
    private JsonRpcRouter mRpcRouter;
    private DefaultJsonRpcClient mRpcClient;
    private DefaultJsonRpcServer mRpcServer;

    /**
     * Pending file-chooser callback; it is cleared after one delivery, so a later result with the
     * same request code is ignored.
     */
    private ValueCallback mUploadMessage;
    final private int REQUEST_CODE_CHOOSE_FILE = 1111;

    public WebViewWrapper(Context context) {
        super(context);
        init();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors need the context to be an Activity; any other context fails this cast.
        mActivity = (Activity) getContext();
        setupWebview(new WebView(mActivity));
    }

    /**
     * Builds the router on the given view and links client and server to it in both directions:
     * each gets the activity and router, and the router gets each of them. The view is configured
     * here but not added to this layout; only setWebView calls addView.
     */
    protected void setupWebview(WebView webView) {
        mWebView = webView;

        mRpcRouter = new JsonRpcRouter(mWebView);

        mRpcClient = new DefaultJsonRpcClient();
        mRpcClient.setActivity(mActivity);
        mRpcClient.setJsonRpcRouter(mRpcRouter);

        mRpcServer = new DefaultJsonRpcServer();
        mRpcServer.setActivity(mActivity);
        mRpcServer.setJsonRpcRouter(mRpcRouter);

        mRpcRouter.setJsonRpcClient(mRpcClient);
        mRpcRouter.setJsonRpcServer(mRpcServer);

        enableHtml5(mWebView);

        enableWebviewDebug();

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                // Returning true for .apk, tel: and mailto: keeps the WebView from loading them
                // itself; the Intent hands the link to another app instead.
                if (url.endsWith(".apk")) {
                    //用浏览器打开可以下载安装
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(intent);
                } else if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other URLs fall through to the default client, which returns false and lets
                    // the WebView load them in place.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DLog.e("html5", "webview receive error: " + description);
                mWebViewReceivedError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPageLoadFinished = true;
                // Hides the view only when both hold: an error was seen and the device is offline
                // now; an error while online leaves the page visible.
                if (mWebViewReceivedError && !NetworkUtil.isNetworkAvailable(mActivity)) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.setVisibility(GONE);
                        }
                    });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPageLoadFinished = false;
                // Clears the page-side onMessage handler on window.GJNativeAPI each time a new
                // page starts.
                mWebView.loadUrl("javascript: window.GJNativeAPI.onMessage = null;");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                askGeolocation(mActivity, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without showing anything; returning true tells the
                // WebView the dialog was handled, so no default dialog appears.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirm and prompt are cancelled silently, so in the page confirm() yields false
                // and prompt() yields null.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the size asked for, so an estimated 3 MB request sets the quota to
                // 6 MB.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the file-chooser request code while a callback is waiting.
        if (requestCode == REQUEST_CODE_CHOOSE_FILE && mUploadMessage != null) {
            Uri result = null;
            // A cancelled picker or a missing intent leaves result null, and that null is still
            // delivered below.
            if (null != data && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            // 判断下result是原始路径还是经过Google其他软件转换后的路径
            if (null != result && !TextUtils.isEmpty(result.getAuthority())) {
                Cursor cursor;
                String path;
                cursor = mActivity.getContentResolver().
                        query(result, null, null, null, null);
                if (cursor == null) {
                    // With no cursor, the user sees a toast and the callback is dropped without
                    // receiving any value.
                    Toast.makeText(mActivity, "图片没找到", Toast.LENGTH_SHORT).show();
                    mUploadMessage = null;
                    return;
                }
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            result = Uri.fromFile(new File(path));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            // Delivered once and then cleared, so this callback can't fire twice.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Static and independent of any wrapper; it reads the package name from
     * JZAppConfig.appContext, so that context must be set before the first call.
     */
    public static void enableHtml5(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath("/data/data/" + JZAppConfig.appContext.getPackageName() + "/localstorage/");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MiB app cache cap.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);

        webSettings.setAppCachePath("/data/data/" + JZAppConfig.appContext.getPackageName() + "/cache/");
        // 支持无缓存就去读取, 有缓存就用缓存.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        String userAgent = webSettings.getUserAgentString();
        // The app's suffix is appended to the stock user agent, so the system part stays first.
        userAgent += JZAppConfig.UserAgent();
        webSettings.setUserAgentString(userAgent);
    }

    @SuppressLint("NewApi")
    private void enableWebviewDebug() {
        // API 19 is the first level with setWebContentsDebuggingEnabled; it is a static switch and
        // applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Replaces the wrapped view: a new router is made for it, the view is configured, and it
     * becomes the only child, filling this layout unless it already has layout params. Client and
     * server keep their earlier router until setRpcClient and setRpcServer are called again.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
        mRpcRouter = new JsonRpcRouter(mWebView);
        enableHtml5(mWebView);
        enableWebviewDebug();
        removeAllViews();

        if (mWebView.getLayoutParams() == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(lp);
        }
        addView(mWebView);
    }

    /**
     * Attaches the client to the current router both ways; after setWebView this is what links a
     * client to the new router.
     */
    public void setRpcClient(DefaultJsonRpcClient rpcClient) {
        mRpcClient = rpcClient;
        mRpcClient.setActivity(mActivity);
        mRpcClient.setJsonRpcRouter(mRpcRouter);
        mRpcRouter.setJsonRpcClient(mRpcClient);
    }

    public void setRpcServer(DefaultJsonRpcServer rpcServer) {
        mRpcServer = rpcServer;
        mRpcServer.setActivity(mActivity);
        mRpcServer.setJsonRpcRouter(mRpcRouter);
        mRpcRouter.setJsonRpcServer(mRpcServer);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public DefaultJsonRpcClient getRpcClient() {
        return mRpcClient;
    }

    public DefaultJsonRpcServer getRpcServer() {
        return mRpcServer;
    }

    public JsonRpcRouter getRpcRouter() {
        return mRpcRouter;
    }

    /** Asks the user whether the page at origin may have the location; Cancel and Back refuse. */
    static void askGeolocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        // retain is false in every branch, so the answer isn't remembered and a later request can
        // prompt again.
        new AlertDialog.Builder(activity)
                .setTitle(origin)
                .setMessage("允许该网页获取您的位置信息吗？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
