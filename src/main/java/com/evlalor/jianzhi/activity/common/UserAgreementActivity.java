/*
 * Shows the service agreement page in a web view. The page comes from a fixed remote URL when
 * H5Config.isH5NativeTest is set, and otherwise from a local file under the web view's resource
 * root. With logging enabled, it also logs the channel value from the app's meta-data.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.base.BaseActivity;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.widget.DefaultWebView;

/**
 * 类描述：用户服务协议的界面
 */
public class UserAgreementActivity extends BaseActivity{
    private DefaultWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        // findView has to come before initData, which calls loadUrl on mWebView.
        findView();
        initData();

       if (JZAppConfig.logEnable){
           try {
               // GET_META_DATA is needed for metaData to be filled in; a failed lookup of the
               // package's own name is only printed.
               ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
               String CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
               Log.d("Channel", " UMENG_CHANNEL == " + CHANNEL);
           } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
           }
       }
    }

    private void findView() {
        mWebView = (DefaultWebView) findViewById(R.id.webview);
        setTitleText("服务协议");
    }

    private void initData() {
        // Both branches point to the same modules/agreement/agreement.html path; only the base
        // differs.
        mWebView.loadUrl(H5Config.isH5NativeTest?"http://10.216.8.119:3001/modules/agreement/agreement.html":"file://" + mWebView.getWebPath().getResRootPath()+"/modules/agreement/agreement.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is emptied of child views before it is destroyed, and only if findView
        // actually found it.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
