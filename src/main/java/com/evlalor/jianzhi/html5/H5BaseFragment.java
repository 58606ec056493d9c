/*
 * Base fragment hosting a pull-to-refresh WebView, with loadUrl left to subclasses.
 * onActivityCreated calls initContentView and then setupWebView. setupWebView finds the
 * PullToRefreshWebView, applies the stored refresh flag and listener, and takes its inner
 * DefaultWebView as mWebView. It also hooks page-finished and download-finished callbacks. The
 * flag and listener setters work before or after setup: they store the value and also apply it
 * when the view already exists. mWebView stays null until setup, and the public methods check for
 * that.
 */
package com.evlalor.jianzhi.html5;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseFragment;
import com.evlalor.jianzhi.widget.DefaultWebView;
import com.evlalor.jianzhi.widget.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.bridge.type.KCCallback;

public abstract class H5BaseFragment extends BaseFragment {

    protected PullToRefreshWebView pullToRefreshWebView;
    protected DefaultWebView mWebView;

    /**
     * Off by default. It is applied in setupWebView, or at once by setPullToRefreshEnabled when
     * the view exists.
     */
    private boolean pullToRefreshEnabled = false;
    private PullToRefreshBase.OnRefreshListener<DefaultWebView> onRefreshListener;

    /**
     * Script evaluated after each page finishes. Its result becomes the title.
     */
    private static final String TitleJS = "document.title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // a container.
        return inflater.inflate(R.layout.fragment_web_view, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContentView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void initContentView() {
        setupWebView();
    }

    protected void setupWebView() {
        // If the layout has no view with this id, mWebView stays null and the callback setup below
        // is skipped.
        pullToRefreshWebView = (PullToRefreshWebView) root.findViewById(R.id.webview);

        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.setPullToRefreshEnabled(pullToRefreshEnabled);
            pullToRefreshWebView.setPullToRefreshOverScrollEnabled(true);
            if (onRefreshListener != null) {
                pullToRefreshWebView.setOnRefreshListener(onRefreshListener);
            }

            mWebView = pullToRefreshWebView.getRefreshableView();

        }


        if (mWebView != null) {
            setWebViewDebug();
            mWebView.setOnPageFinished(new DefaultWebView.OnPageFinished() {
                @Override
                public void onPageFinished(WebView aWebView, String aUrl) {
                    // Runs document.title in the page. The first callback value goes through
                    // String.valueOf, so a null result becomes the text "null".
                    KCJSCompileExecutor.compileJS(mWebView, TitleJS, new KCCallback() {
                        @Override
                        public void callback(Object... objects) {
                            if (objects != null && objects.length > 0) {
                                String title = String.valueOf(objects[0]);
                                setTitleText(title);
                            }
                        }
                    });
                }
            });

            mWebView.setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
                @Override
                public void onDataDownloadFinished(WebView aWebView, String aUrl) {
                    // Ends the refresh indicator when the data download finishes, not when pulling
                    // started a reload.
                    pullToRefreshWebView.onRefreshComplete();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void setWebViewDebug() {
        // Debugging is enabled only on API 19+ and only when JZAppConfig.logEnable is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && JZAppConfig.logEnable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    public abstract void loadUrl();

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

    @Override
    protected boolean isHideTitle() {
        // Hides the base fragment's title bar; setTitleText is still called from the page-finished
        // callback.
        return true;
    }

    public DefaultWebView getWebView() {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Clears the history, the disk and memory cache and the child views before destroy. No
            // WebView call is valid after destroy.
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    public void pullToRefresh() {
        // Does nothing before setup, and does nothing while pull-to-refresh is disabled.
        if (pullToRefreshWebView == null || mWebView == null) {
            return;
        }
        if (pullToRefreshWebView.isPullToRefreshEnabled()) {
            mWebView.reload();
        }
    }

    public PullToRefreshWebView getPullToRefreshWebView() {
        return pullToRefreshWebView;
    }


    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
        // The flag is saved even when the view does not exist yet, so setupWebView applies it
        // later.
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.setPullToRefreshEnabled(pullToRefreshEnabled);

        }
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<DefaultWebView> onRefreshListener) {
        // Same store-then-apply pattern as the flag, so the listener can be set before
        // onActivityCreated.
        this.onRefreshListener = onRefreshListener;
        if (pullToRefreshWebView != null) {
            pullToRefreshWebView.setOnRefreshListener(onRefreshListener);

        }
    }
}
