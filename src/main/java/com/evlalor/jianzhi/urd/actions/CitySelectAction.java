/*
 * Opens CityActivity for choosing a city and records the selectcity page view whichever way the
 * screen starts. A calling Activity as the first extra argument makes it start for a result with
 * CityActivity.RQUEST_CODE_SELECT_CITY. A null, missing or empty argument falls back to a plain
 * start.
 */
package com.evlalor.jianzhi.urd.actions;

import android.app.Activity;
import android.content.Intent;

import com.evlalor.jianzhi.activity.common.CityActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 选择城市
 */
public class CitySelectAction extends KCBaseUrdAction<CityActivity> {


    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] object) {
        if (object != null && object.length > 0 ) {
            // A first argument that is not an Activity fails this cast.
            Activity activity = (Activity)object[0];
            if (activity != null) {
                execActionForResult(activity,CityActivity.RQUEST_CODE_SELECT_CITY);
            } else {
                execAction();
            }
        } else {
            execAction();
        }

        LogHelper.addPV("/jianzhi/selectcity");
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV",true);
    }

    @Override
    public String defaultH5Path() {
        return "/modules/city/city.html";
    }
}
