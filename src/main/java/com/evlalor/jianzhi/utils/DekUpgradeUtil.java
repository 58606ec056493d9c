/*
 * Starts the H5 package check from the application context. DekAssistant is initialised and then
 * asked to check versions, and the finish callback sends a broadcast only when the check reports
 * success.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;
import android.content.Intent;

import com.evlalor.framework.dekupgrade.dek.DekUpdateReceiver;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.upgrade.DekAssistant;
import com.evlalor.jianzhi.upgrade.UpgradeDek;

/**
 * H5 包(dek)的安装和升级.
 */
public class DekUpgradeUtil {

    private static final String TAG = DekUpgradeUtil.class.getSimpleName();

    private DekUpgradeUtil() {
    }

    /**
     * 没有安装过或应用更新后, 先装上随包带的 H5 包(同步, 之后打开的页面就能用); 然后检查服务器上
     * 有没有更新的包, 升级成功后广播 com.evlalor.framework.dekupdate 让打开的 H5 页面刷新.
     */
    public static void check() {
        // The application instance is used, so the callback and its broadcast hold no reference to
        // any activity.
        final Context context = JZApplication.getInstance();
        DekAssistant.init(context);
        DekAssistant.checkDekVersion(context, new UpgradeDek.ICheckFinished() {
            @Override
            public void onCheckFinished(boolean result) {
                DLog.d(TAG, "dek upgrade finished: " + result);
                if (result) {
                    context.sendBroadcast(new Intent(DekUpdateReceiver.UPDATE_DEK_ACTION));
                }
            }

            @Override
            public void onPercent(double percent) {
            }
        });
    }
}
