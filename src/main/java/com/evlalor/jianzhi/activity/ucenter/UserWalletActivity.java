/*
 * Shows the wallet web page with an extra bottom layout that holds one button. The button stays
 * hidden until the web view reports that its data has downloaded. Its label comes from the
 * URL-decoded "buttonTitle" extra when that extra is present. A click waits 500 ms on the UI
 * thread and then runs window.jump() in the page's JavaScript.
 */
package com.evlalor.jianzhi.activity.ucenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.jianzhi.R;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;

import java.net.URLDecoder;

/**
 * 我的钱包
 *
 */
public class UserWalletActivity extends NativeH5Activity {
    private Button apply;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOtherLayoutId(R.layout.online_income_bottom);
        setOtherContainerPosition(OtherPosition.BOTTOM, true);
        apply = (Button) findViewById(R.id.apply);
        // The button is hidden until onDataDownloadFinished shows it, so it can't be pressed
        // before the page has loaded.
        apply.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("buttonTitle"))) {
            // The single-argument decode uses the platform default charset. An absent or empty
            // title keeps the label set in the layout.
            apply.setText(URLDecoder.decode(getIntent().getStringExtra("buttonTitle")));
        }
        apply.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The JavaScript call is delayed by 500 ms and runs on the UI thread, where the
                // web view must be touched.
                KCTaskExecutor.scheduleTaskOnUiThread(500L, new Runnable() {
                    
                    @Override
                    public void run() {
                        KCJSCompileExecutor.compileFunction(getWebView(), null ,"window.jump()");
                    }
                });
            }
        });
        getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
            
            @Override
            public void onDataDownloadFinished(WebView view, String srcUrl) {
                apply.setVisibility(View.VISIBLE);
            }
        });
        setTitleText("钱包");
    }
}
