package com.evlalor.framework.base;

/**
 * Screen for a remote page (route Browser). Links of the page open in this same web view instead
 * of being handed to the Browser route again, and back steps through the page history first.
 */
public class BrowserActivity extends H5BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        if (getWebView() != null) {
            getWebView().setHandleHttp(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
