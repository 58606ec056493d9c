/*
 * A favorites list shown in a web page, with native pull-to-refresh and title bar around it.
 * Pulling to refresh runs window.loadData() in the page, and the web view's data-finished callback
 * stops the spinner. A receiver registered in onCreate and removed in onDestroy listens for job
 * collect changes. It hands each change to the page through window.refreshPosts as a JSON object.
 * The title bar gets a right-hand button labelled for deleting overdue jobs.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏列表Activity
 */
public class UserFavoriteActivity extends H5BaseActivity {
    /**
     * Shared with initListener, which attaches it to the web view; each time the page reports its
     * data loaded, this ends any running refresh. The null check covers layouts without a refresh
     * view.
     */
    private DefaultWebView.OnDataDownloadFinished mDataDownloadFinishedListener = new DefaultWebView
            .OnDataDownloadFinished() {
        @Override
        public void onDataDownloadFinished(WebView aWebView, String aUrl) {
            DLog.i("H5BaseActivity", "onDataDownloadFinished 收藏数据返回成功");
            if (null != getRefreshLayout()) {
                getRefreshLayout().setRefreshing(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListener();
        initMyView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlalor.action.EVLALOR_JOB_COLLECT_ACTION");
        // The receiver field is set when the object is built, so it exists here; it must stay
        // paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        // Ignores the argument and always passes true, so callers, including the base class,
        // cannot turn pull-to-refresh off on this screen.
        super.setRefreshEnable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Both hooks are optional: with no refresh layout there is no pull gesture, and with no web
     * view the spinner is never stopped by a download callback.
     */
    private void initListener() {
        if (null != getRefreshLayout()) {
            setRefreshEnable(true);
            getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener() {


                @Override
                public void onRefresh() {
                    DLog.d("H5BaseActivity", "onRefresh() start");
                    pullData();
                }
            });
        }
        if (null != getWebView()) {
            getWebView().setOnDataDownloadFinished(mDataDownloadFinishedListener);
        }
    }

    private void pullData() {
        KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
    }

    private void initMyView() {
        if (null != getTitleBar()) {
            getTitleBar().setTitle(getString(R.string.my_favorite));
            getTitleBar().setRightTextButtonVisible(true);
            getTitleBar().setRightTextButtonText(getString(R.string.delete_overdue_job));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing the action guards against anything else delivered to this receiver; only
            // the collect action is registered in onCreate.
            if (intent.getAction().equals("com.evlalor.action.EVLALOR_JOB_COLLECT_ACTION")) {
                String jobId = intent.getStringExtra("jobId");
                String cityId = intent.getStringExtra("cityId");
                // A missing extra counts as collected.
                Boolean isCollected = intent.getBooleanExtra("isCollected", true);
                Map<String, String> map = new HashMap<>();
                map.put("jobId", jobId);
                map.put("cityId", cityId);
                // The flag is sent as a string, "1" for collected and "0" otherwise.
                map.put("isCollected", String.valueOf((isCollected ? 1 : 0)));
                JSONObject jsonObject = new JSONObject(map);
                // For jobId "12", cityId "3" and isCollected false this runs
                // window.refreshPosts({"jobId":"12","cityId":"3","isCollected":"0"}), with the key
                // order following the HashMap.
                KCJSCompileExecutor.compileFunction(getWebView(), null, String.format("window.refreshPosts" +
                        "(%s)", jsonObject.toString()));
            }
        }
    };

}
