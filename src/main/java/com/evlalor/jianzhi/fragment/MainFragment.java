/*
 * Home screen fragment that loads the H5 index page into the web view built by H5BaseFragment.
 * Back presses can walk the web history, and the view can be torn down explicitly.
 */
package com.evlalor.jianzhi.fragment;

import android.view.View;

import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.html5.H5BaseFragment;

public class MainFragment extends H5BaseFragment {

    private static final String url = JZUrlConfig.httpUrl + "/h5#/index";

    @Override
    public void loadUrl() {
        // Does nothing before setupWebView has assigned mWebView.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected View.OnClickListener getReTryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        };
    }

    /**
     * Returns true only when it stepped back in the web history. The caller must handle the back
     * press itself when this returns false.
     */
    public boolean backWebView() {
        boolean handled = false;
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Clears the history and destroys the view. Calling other WebView methods on mWebView after
     * this call is not valid.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
