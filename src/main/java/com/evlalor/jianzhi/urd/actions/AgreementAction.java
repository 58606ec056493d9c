/*
 * Opens the usage agreement page in a NativeH5Activity, loading /modules/agreement/agreement.html
 * by default, and records the login/agreement page view each time it is invoked.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 使用协议
 */
public class AgreementAction extends KCBaseUrdAction<NativeH5Activity> {

    private static final String TAG = "AgreementAction";

    @Override
    public void invokeAction(List<KCNameValuePair> nameValuePairs, Object[] object) {
        execAction();
        LogHelper.addPV("/jianzhi/login/agreement");
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        // Sets the hasAddPV extra, because invokeAction has already recorded the page view for
        // this screen.
        intent.putExtra("hasAddPV",true);
    }

    @Override
    public String defaultH5Path() {
        return "/modules/agreement/agreement.html";
    }
}
