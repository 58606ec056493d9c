/*
 * An income page with a native button docked below the web content. The button stays hidden until
 * the web view reports its data loaded. Its label can come from a URL-encoded "buttonTitle" extra.
 * A tap runs window.jump() in the page after a 500 ms delay on the UI thread.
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

public class UserIncomeActivity extends NativeH5Activity {
    private Button apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom layout is set and positioned before the apply button is looked up, so
        // findViewById runs after that layout is in place.
        setOtherLayoutId(R.layout.online_income_bottom);
        setOtherContainerPosition(OtherPosition.BOTTOM, true);
        apply = (Button) findViewById(R.id.apply);
        apply.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("buttonTitle"))){
            // Uses the one-argument URLDecoder.decode, so '+' becomes a space and %-escapes are
            // decoded with the platform default charset.
            apply.setText(URLDecoder.decode(getIntent().getStringExtra("buttonTitle")));
        }
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JavaScript call is posted to the UI thread half a second later rather than
                // run inside the click.
                KCTaskExecutor.scheduleTaskOnUiThread(500L, new Runnable() {
                    @Override
                    public void run() {
                        KCJSCompileExecutor.compileFunction(getWebView(), null, "window.jump()");
                    }
                });
            }
        });
        // Fires on each completed load, so the button reappears after any reload as well.
        getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
            @Override
            public void onDataDownloadFinished(WebView aWebView, String aUrl) {
                apply.setVisibility(View.VISIBLE);
            }
        });
        if (null != getTitleBar()) {
            getTitleBar().setTitle("我的收入");
        }
    }
}
