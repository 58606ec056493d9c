/*
 * Shows the user's part-time applications in a web view, but only for a logged-in user; otherwise
 * it shows a toast asking the user to log in and closes itself. The retry control of the base load
 * view switches the load state and runs the same login check and page load again.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.kerkeeapi.KCApiUCenter;
import com.evlalor.jianzhi.widget.DefaultWebView;

/**
 * 类描述：我的兼职界面
 */
public class UserApplyListActivity extends BaseActivity {
    private DefaultWebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        initView();
        findView();
        initData();
    }

    private void findView() {
        mWebView = (DefaultWebView) findViewById(R.id.webview);
        setTitleText("我的兼职");
    }

    private void initData() {
        // Both a found web view and a logged-in session are required; if either is missing, the
        // screen shows a toast and finishes instead of leaving an empty page open.
        if (mWebView != null&&KCApiUCenter.service.isLogin()) {
            mWebView.loadUrl(H5Config.isH5NativeTest?"http://10.216.8.119:3001/modules/applylist/applylist.html":"file://" + mWebView.getWebPath().getResRootPath()+"/modules/applylist/applylist.html");
        } else {
            // The toast uses the application instance rather than this activity, so it is not tied
            // to the screen that finish() closes right after.
            Toast.makeText(JZApplication.instance, "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected View.OnClickListener getReTryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load state is set before initData, which may close the screen if the user is
                // no longer logged in.
                updateLoadState(new ResultState(1003));
                initData();
            }
        };
    }
}
