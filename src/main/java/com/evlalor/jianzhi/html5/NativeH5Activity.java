/*
 * Hosts the native-side H5 page: after inflating its layout it finds the embedded NativeH5Fragment
 * by tag, connects the pull-to-refresh gesture to that fragment's refresh, and forwards the
 * enable-refresh and load-state calls to it. Every forwarder checks the fragment for null first.
 */
package com.evlalor.jianzhi.html5;

import android.os.Bundle;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.widget.DefaultWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 承接Native的M层h5
 *
 */
public class NativeH5Activity extends BaseActivity {

    NativeH5Fragment nativeH5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_native);
        // Runs after setContentView so a fragment placed by the layout can be found; a null result
        // turns all three forwarders into no-ops.
        nativeH5Fragment = (NativeH5Fragment) getSupportFragmentManager().findFragmentByTag("nativeH5Fragment");
        setListener();
    }

    private void setListener() {
        if (nativeH5Fragment != null) {
            nativeH5Fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DefaultWebView>() {
                @Override
                public void onRefresh(PullToRefreshBase<DefaultWebView> refreshView) {
                    // The refresh gesture only delegates to the fragment's own refresh logic.
                    nativeH5Fragment.pullToRefresh();
                }
            });
        }
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullToRefreshEnabled(boolean enable) {
        if (nativeH5Fragment != null) {
            nativeH5Fragment.setPullToRefreshEnabled(enable);
        }
    }

    /**
     * 更新底页加载的状态
     */
    @Override
    public void updateLoadState(ResultState resultState) {
        if (nativeH5Fragment != null) {
            nativeH5Fragment.updateLoadState(resultState);
        }
    }
}
