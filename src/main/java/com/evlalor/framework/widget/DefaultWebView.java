/*
 * Extends the kerkee web view with link routing, page-event callbacks and a file-upload hand-off.
 * The constructors install the two nested clients, which read the outer view's listener fields and
 * handleHttp flag at each event, so setters take effect without reinstalling anything. A tapped
 * link passes through shouldOverrideUrlLoading in a fixed order: the URD scheme first, then tel
 * and mailto, then http(s) when handleHttp is set, and otherwise the default handling. Page start
 * clears a failure flag, an error sets it, and page finish reads it to decide which load state the
 * handler gets. A page's file request waits in uploadMessage until the screen or the chooser's
 * cancel answers it.
 */
package com.evlalor.framework.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.framework.urd.UrdConstance;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.load.LoadState;
import com.kercer.kerkee.webview.KCWebChromeClient;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkee.webview.KCWebViewClient;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The framework's web view. Links with the URD scheme go to the URI dispatcher; with handleHttp
 * set, http(s) links open through the Browser route instead of in place. It reports page finish,
 * data download finish (from the page), title and scroll changes, shows a failed page on the load
 * handler, and hands a file request of the page to the image chooser.
 */
public class DefaultWebView extends KCWebView {

    /**
     * Each listener and the load handler is optional; every call site checks for null, so leaving
     * one unset just skips that event.
     */
    private OnPageFinished onPageFinished;
    private OnDataDownloadFinished onDataDownloadFinished;
    private OnTitleChanged onTitleChanged;
    private OnWebViewScrollChanged onWebViewScrollChanged;
    private ILoadHandler loadHandler;
    /**
     * Read on every link in shouldOverrideUrlLoading; false by default, so http(s) links load in
     * place until setHandleHttp(true).
     */
    private boolean handleHttp = false;
    /**
     * Set by onShowFileChooser and cleared by its own callback when it answers; null while no file
     * request is pending.
     */
    private ValueCallback<Uri> uploadMessage;

    public DefaultWebView(Context context) {
        super(context);
        init();
    }

    public DefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors end here, so every instance gets the routing clients and the extended user
     * agent.
     */
    private void init() {
        setWebViewClient(new DefaultWebViewClient());
        setWebChromeClient(new DefaultWebChromeClient());
        WebSettings settings = getSettings();
        // Appends rather than replaces, so the platform's user agent stays in front and the
        // framework's tag follows after one space.
        settings.setUserAgentString(settings.getUserAgentString() + " " + FrameWorkEnv.getUserAgent());
    }

    public void setOnPageFinished(OnPageFinished onPageFinished) {
        this.onPageFinished = onPageFinished;
    }

    public void setOnDataDownloadFinished(OnDataDownloadFinished onDataDownloadFinished) {
        this.onDataDownloadFinished = onDataDownloadFinished;
    }

    public void setOnTitleChanged(OnTitleChanged onTitleChanged) {
        this.onTitleChanged = onTitleChanged;
    }

    public void setOnWebViewScrollChanged(OnWebViewScrollChanged onWebViewScrollChanged) {
        this.onWebViewScrollChanged = onWebViewScrollChanged;
    }

    public void setLoadHandler(ILoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    public ILoadHandler getLoadHandler() {
        return loadHandler;
    }

    /**
     * True: http(s) links open through the Browser route. False: they load in this view.
     */
    public void setHandleHttp(boolean handleHttp) {
        this.handleHttp = handleHttp;
    }

    /**
     * The login cookie the app gave FrameWorkEnv.
     */
    public String getCookie() {
        return FrameWorkEnv.getLogInCookie();
    }

    public String getHost() {
        return FrameWorkEnv.getAppHost();
    }

    /**
     * The app's OnPhoneCall when set; otherwise the dialer opens with the number.
     */
    public void makePhoneCall(String phoneNumber) {
        // Null or empty numbers are dropped, so neither the app's handler nor the dialer ever sees
        // them.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (FrameWorkEnv.getOnPhoneCall() != null) {
            FrameWorkEnv.getOnPhoneCall().onPhoneCall(phoneNumber);
        } else {
            // ACTION_DIAL only fills in the dialer with the number; the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // Starting an activity from a context that is not an activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK; an activity context starts it in its own
            // task.
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
    }

    /**
     * The pending answer to the page's file request, or null. It answers once and then clears.
     */
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    /**
     * The page says its data has arrived. Listeners run on the main thread.
     */
    public void onDataDownloadFinished(final WebView aWebView, final String aUrl) {
        // Off the main thread the call is posted to this view's queue and returns; the posted run
        // re-enters this method on the main thread, where the check passes and the listener fires
        // once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onDataDownloadFinished(aWebView, aUrl);
                }
            });
            return;
        }
        if (onDataDownloadFinished != null) {
            onDataDownloadFinished.onDataDownloadFinished(aWebView, aUrl);
        }
    }

    /**
     * Runs the base view's handling first, then passes the new offsets (l, t) and the previous
     * ones (oldl, oldt) on unchanged.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onWebViewScrollChanged != null) {
            onWebViewScrollChanged.onWebViewScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnPageFinished {
        void onPageFinished(WebView aWebView, String aUrl);
    }

    public interface OnDataDownloadFinished {
        void onDataDownloadFinished(WebView aWebView, String aUrl);
    }

    public interface OnTitleChanged {
        void onTitleChanged(String title);
    }

    public interface OnWebViewScrollChanged {
        void onWebViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Set with FrameWorkEnv.setOnPhoneCall to place the page's phone calls.
     */
    public interface OnPhoneCall {
        void onPhoneCall(String phoneNumber);
    }

    /**
     * An inner class, so it reads the outer view's listeners, load handler and handleHttp flag and
     * can only be created for a DefaultWebView.
     */
    public class DefaultWebViewClient extends KCWebViewClient {

        /**
         * Whether the page now shown has finished loading with the bridge attached; set at page
         * finish.
         */
        protected final AtomicBoolean hasAttachKerKeeJS = new AtomicBoolean(false);
        /**
         * True once onReceivedError fires for the current page; onPageStarted resets it, so one
         * failed load does not hide the next one's success.
         */
        private boolean failed = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView aWebView, String aUrl) {
            // Empty URLs skip all routing below and go straight to the default handling.
            if (TextUtils.isEmpty(aUrl)) {
                return super.shouldOverrideUrlLoading(aWebView, aUrl);
            }
            // URD links never load in the web view; returning true marks the link as handled.
            if (UriDispatcher.isUrdProtocol(aUrl)) {
                // From an activity the kerkee dispatcher gets that context to start from;
                // otherwise the framework dispatcher gets only the URL.
                if (getContext() instanceof Activity) {
                    KCUriDispatcher.dispatcher(aUrl, getContext());
                } else {
                    UriDispatcher.dispatcher(aUrl);
                }
                return true;
            }
            // tel: opens the dialer and mailto: a view intent. If no app takes the intent the
            // error is printed, yet the link still counts as handled, so the page stays where it
            // was.
            if (aUrl.startsWith("tel:") || aUrl.startsWith("mailto:")) {
                Intent intent = new Intent(aUrl.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(aUrl));
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (handleHttp && (aUrl.startsWith("http://") || aUrl.startsWith("https://"))) {
                try {
                    UriDispatcher.dispatcher(UrdConstance.getDisPatcherBrowser() + URLEncoder.encode(aUrl, "utf-8"));
                    return true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Plain links, and http(s) links while handleHttp is false, go to the parent client.
            return super.shouldOverrideUrlLoading(aWebView, aUrl);
        }

        @Override
        public void onPageStarted(WebView aWebView, String aUrl, Bitmap aFavicon) {
            super.onPageStarted(aWebView, aUrl, aFavicon);
            // Both flags reset before the new page's other load events, so onPageFinished sees
            // only this page's state.
            hasAttachKerKeeJS.set(false);
            failed = false;
        }

        @Override
        public void onPageFinished(WebView aWebView, String aUrl) {
            super.onPageFinished(aWebView, aUrl);
            hasAttachKerKeeJS.set(true);
            // State 1001 goes out only when no error arrived since page start; after an error the
            // handler keeps the 1002 that onReceivedError sent.
            if (!failed && loadHandler != null) {
                loadHandler.updateLoadState(new LoadState(1001));
            }
            // This listener fires even after an error, so a finished page may still be a failed
            // one.
            if (onPageFinished != null) {
                onPageFinished.onPageFinished(aWebView, aUrl);
            }
        }

        @Override
        public void onReceivedError(WebView aWebView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(aWebView, errorCode, description, failingUrl);
            // Set before the handler update so the following onPageFinished skips state 1001.
            failed = true;
            if (loadHandler != null) {
                loadHandler.updateLoadState(new LoadState(1002));
            }
        }
    }

    /**
     * Reads onTitleChanged and writes uploadMessage of the outer view, so titles and file requests
     * reach whoever holds this view.
     */
    private class DefaultWebChromeClient extends KCWebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onTitleChanged != null) {
                onTitleChanged.onTitleChanged(title);
            }
        }

        /**
         * The page asks for a file: the image chooser opens, and the screen answers through
         * getUploadMessage when its result arrives; a chooser cancelled without a choice answers null.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Without an activity the chooser has nothing to open from, so false leaves the
            // request to the web view's default.
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            // Wraps the page's multi-file callback in a single-Uri one: a chosen Uri becomes a
            // one-element array, and null stays null, telling the page nothing was chosen. The
            // field is cleared before answering, so getUploadMessage returns null afterwards.
            uploadMessage = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    uploadMessage = null;
                    filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
                }
            };
            // Cancelling the chooser dialog answers null through the same wrapper, which also
            // clears uploadMessage.
            ImageChooserUtil.showImageAndCameraChooser((Activity) getContext()).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    uploadMessage.onReceiveValue(null);
                }
            });
            // True claims the request; the page waits until the wrapper is called.
            return true;
        }
    }
}
