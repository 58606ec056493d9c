/*
 * Shows the invite-code page in a DefaultWebView. onCreate inflates the shared web-view layout,
 * binds the view and sets the title, then initData builds a page URL and loads it. The retry
 * listener given to the base class resets the load state and runs initData again, and onDestroy
 * tears the web view down.
 */
package com.evlalor.jianzhi.activity.common;

import android.os.Bundle;
import android.view.View;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.widget.DefaultWebView;

public class UserInviteCode extends BaseActivity
{
    private DefaultWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        findView();
        initData();
    }

    private void findView()
    {
        mWebView = (DefaultWebView)findViewById(R.id.webview);
        setTitleText("推荐有奖");
    }

    private void initData()
    {
        String url ;
        if(H5Config.isH5NativeTest)
        {
            url = "http://10.216.8.119:3001/modules/invitecode/invitecode.html";
        }
        else
        {
            url = "file://" + mWebView.getWebPath().getResRootPath() + "/modules/invitecode/invitecode.html";
        }

        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check covers destruction before findView assigned the field.
        if(mWebView!=null)
        {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected View.OnClickListener getReTryListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes a ResultState built from code 1003 to the base class before rebuilding
                // and reloading the URL.
                updateLoadState(new ResultState(1003));
                initData();
            }
        };


    }
}
