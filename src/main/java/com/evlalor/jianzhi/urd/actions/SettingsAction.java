/*
 * Launches the settings screen and records the settings page view on every call, whichever launch
 * path is taken.
 */
package com.evlalor.jianzhi.urd.actions;

import android.app.Activity;
import android.content.Intent;

import com.evlalor.jianzhi.activity.common.CreditActivity;
import com.evlalor.jianzhi.activity.ucenter.SettingsActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class SettingsAction extends KCBaseUrdAction<SettingsActivity>{
    @Override
    public void invokeAction(List<KCNameValuePair> list, Object... object) {
        // Only a CreditActivity as the first argument gets a for-result launch with request code
        // 0; a null array, an empty one or any other object falls back to a plain execAction.
        if(object != null && object.length > 0 && object[0] instanceof CreditActivity){
            execActionForResult((Activity) object[0],0);
        }else{
            execAction();
        }
        LogHelper.addPV("/jianzhi/uc/settings");
    }

    @Override
    public String defaultH5Path() {
        return "/modules/new_frame/settings.html";
    }
    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
    }
}
