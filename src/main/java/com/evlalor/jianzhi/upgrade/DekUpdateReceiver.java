/*
 * Forwards every broadcast it receives to an IDekUpdate listener so the UI can refresh after a dek
 * update, announced under dekUpdateAction. The no-argument constructor, which the system needs for
 * a receiver declared in the manifest, leaves the listener null, so that instance only logs.
 */
package com.evlalor.jianzhi.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlalor.jianzhi.utils.DLog;

/**
 *  Dek 文件更新, 广播
 */

public class DekUpdateReceiver extends BroadcastReceiver {

    public static final String dekUpdateAction = "com.evlalor.jianzhi.dekupdate";

    private IDekUpdate iDekUpdate;

    public DekUpdateReceiver(){ }

    public DekUpdateReceiver(IDekUpdate iDekUpdate) {
        this.iDekUpdate = iDekUpdate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.e("DekUpdateReceiver", "Dek 文件更新,需要刷新ui");
        // The intent's action is not checked here; the filter used at registration decides what
        // arrives.
        if (iDekUpdate != null) {
            iDekUpdate.onDekUpdate();
        }
    }
}
