/*
 * A single web-backed list page with no title of its own. The owning activity must call setParams
 * before the page loads, because getLoadUrl builds the address from those values. Pull-to-refresh
 * and updateData both run window.loadData() in the page, and the data-finished callback stops the
 * spinner. A retry from the load handler reloads the address last built by getLoadUrl.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.evlalor.framework.base.H5BaseFragment;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.browser.KCJSBridge;

/**
 * @Description 用户列表Fragment
 */
public class UserListFragment extends H5BaseFragment {
    private static final String TAG = "UserJobListFragment";

    private String subUrl;

    /**
     * 页面参数的值
     */
    private int type;
    /**
     * 原始URL
     */
    private String mUrl;

    private String pageParam;

    @Override
    public String getLoadUrl() {
        // With subUrl "apply/list", pageParam "index" and type 2, the result is root +
        // "/apply/list?index=2". mUrl is kept so that a retry reloads the same address.
        mUrl = getH5RootPath() + "/" + subUrl + "?" + pageParam + "=" + type;
        return mUrl;
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Scrolls to the top before reloading. The activity calls this on page selection and on the
     * refresh-list broadcast.
     */
    public void updateData() {
        if (null != getWebView()) {
            getWebView().scrollTo(0, 0);
        }
        KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
    }

    /**
     * Must be called before the page loads. Otherwise getLoadUrl concatenates null fields into the
     * URL as "null".
     */
    public void setParams(String subUrl,String pageParam,int type) {
        this.subUrl = subUrl;
        this.pageParam = pageParam;
        this.type = type;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        View view = root.findViewById(R.id.mLoadingContainer);
        if (null != view) {
            // Clears the loading container's background.
            view.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (null != getRefreshLayout()) {
            setRefreshEnable(true);
            getRefreshLayout().setOnRefreshListener(onRefreshListener);
        }
        if (null != getWebView()) {
            getWebView().setOnDataDownloadFinished(onDataDownloadFinished);
        }
        if (null != getLoadHandler()) {
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    // The load state is set before reloading mUrl, which is only filled once
                    // getLoadUrl has run.
                    getLoadHandler().updateLoadState(new LoadState(1001));
                    if (null != getWebView()) {
                        getWebView().loadUrl(mUrl);
                    }
                }
            });
        }
    }

    private RefreshLayout.OnRefreshListener onRefreshListener = new RefreshLayout.OnRefreshListener() {


        @Override
        public void onRefresh() {
            pullData();
        }
    };

    private DefaultWebView.OnDataDownloadFinished onDataDownloadFinished = new DefaultWebView
            .OnDataDownloadFinished() {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl) {
            DLog.i(TAG, "列表数据返回完成");
            if (null != getRefreshLayout()) {
                getRefreshLayout().setRefreshing(false);
            }
        }
    };

    private void pullData() {
        // Pull-to-refresh goes through KCJSBridge.callJS, while updateData uses
        // KCJSCompileExecutor. Both invoke window.loadData().
        KCJSBridge.callJS(getWebView(), "window.loadData()");
    }
}
