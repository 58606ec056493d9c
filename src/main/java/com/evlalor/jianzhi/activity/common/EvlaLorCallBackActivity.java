/*
 * Routes an external link and finishes itself in onCreate. It reads the intent's data URI and
 * records a startup source from the link's from parameter. If the main tab screen already exists,
 * the link goes to the URI dispatcher. Otherwise the launch screen opens with the link attached,
 * and when there is no URI the launch screen opens alone.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.logcollect.logdata.dmch.DMCHBuilder;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.uri.KCURI;

import java.net.URISyntaxException;

public class EvlaLorCallBackActivity extends NormalActivity {
    private String TAG = EvlaLorCallBackActivity.class.getSimpleName();
    private Intent mIntent = null;
    private Uri mUri = null;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIntent = getIntent();
        if (mIntent != null) {
            mUri = mIntent.getData();
            String action = null;
            if (mUri != null) {
                action = mUri.toString();
            }
            sendAction(action);
        }

        // Finishes unconditionally, so this screen only routes and never stays open.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendAction(String action) {
        // The default is 2 when the from parameter is missing, is not all digits, or the URI fails
        // to parse. For example, ?from=5 gives 5 and ?from=ab gives 2.
        String from = "2";
        if (!TextUtils.isEmpty(action)) {
            try {
                String tmpFrom = KCURI.parse(action).getQueryParameter("from");
                if(!TextUtils.isEmpty(tmpFrom)&&TextUtils.isDigitsOnly(tmpFrom)) {
                    from = tmpFrom;
                }
            } catch (URISyntaxException e) {
                DLog.e(TAG, e);
            }
            DMCHBuilder.setStartup_from(Integer.parseInt(from));
            // When the main screen is not created yet, the link travels as the launchUrd extra.
            // LaunchActivity then forwards it to MainTabActivity as afterUrd.
            if (MainTabActivity.isCreated()) {
                DLog.d(TAG, "外链调起,程序已经运行 ,分发协议:" + action);
                KCUriDispatcher.dispatcher(action);
            } else {
                MainTabActivity.setFromOutLinked(true);
                DLog.e(TAG, "程序未运行，先初始化首页:" + action);
                Intent intent = new Intent(this, LaunchActivity.class);
                intent.putExtra("launchUrd", action);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LaunchActivity.class));
        }
    }

}
