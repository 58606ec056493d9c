/*
 * Broadcast receiver that passes each broadcast it gets on to an IDekUpdate callback. onReceive
 * does not check the action, so the filter used at registration decides which broadcasts arrive.
 */
package com.evlalor.framework.dekupgrade.dek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlalor.framework.dekupgrade.IDekUpdate;

public class DekUpdateReceiver extends BroadcastReceiver {
    public static final String UPDATE_DEK_ACTION = "com.evlalor.framework.dekupdate";

    private IDekUpdate iDekUpdate;

    /**
     * This form leaves the callback null, so onReceive only logs.
     */
    public DekUpdateReceiver() {

    }

    public DekUpdateReceiver(IDekUpdate iDekUpdate) {
        this.iDekUpdate = iDekUpdate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("DekUpdateReceiver", "Dek 文件更新,需要刷新ui");
        if (iDekUpdate != null) {
            iDekUpdate.onDekUpdate();
        }
    }
}
