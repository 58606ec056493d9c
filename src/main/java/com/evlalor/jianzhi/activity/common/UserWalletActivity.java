/*
 * Shows the wallet page in a DefaultWebView, but only to a logged-in user. onCreate binds the view
 * and title; the page is loaded in onResume, so the login check and the load repeat each time the
 * activity comes back to the foreground. A user who is not logged in gets a toast and the activity
 * finishes. Retry reloads the current page instead of rebuilding the URL.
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

public class UserWalletActivity extends BaseActivity
{
    private DefaultWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        findView();
        setListener();
    }

    private void findView()
    {
        mWebView = (DefaultWebView)findViewById(R.id.webview);
        setTitleText("我的钱包");
    }

    private void setListener()
    {

    }

    private void initData()
    {
        // Needs both a bound web view and a login reported by KCApiUCenter; if either is missing
        // the screen closes, so coming back here after logging out also closes it.
        if(mWebView!=null&& KCApiUCenter.service.isLogin())
        {
            String url ;
            if(H5Config.isH5NativeTest)
            {
                url = "http://10.216.8.119:3001/modules/wallet/wallet.html";
            }
            else
            {
                url = "file://" + mWebView.getWebPath().getResRootPath() + "/modules/wallet/wallet.html";
            }

            mWebView.loadUrl(url);
        }
        else
        {
            Toast.makeText(JZApplication.instance,"您还没有登录,请先登录",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mWebView!=null)
        {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        initData();
    }

    @Override
    protected View.OnClickListener getReTryListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateLoadState(new ResultState(1003));
                mWebView.reload();
            }
        };
    }
}
