/*
 * Brings up MainTabActivity for the main URD when it already exists; otherwise it starts
 * LaunchActivity in a new task and hands it the full URD string as launchUrd.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.activity.common.LaunchActivity;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:   主页兼职
 */
public class MainAction extends KCBaseUrdAction<MainTabActivity> {

    @Override
    public String defaultH5Path() {
        return "";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object... objects) {
        if (MainTabActivity.isCreated()) {
            execAction();
        } else {
            Intent intent = new Intent(JZApplication.getInstance(), LaunchActivity.class);
            // The application context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launchUrd",kcUrdMetaData.getUrdString());
            JZApplication.getInstance().startActivity(intent);
        }
    }
}
