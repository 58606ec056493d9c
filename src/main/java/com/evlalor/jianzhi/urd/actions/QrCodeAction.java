/*
 * Launches CaptureActivity, which has no H5 page, for the scan URD.
 */
package com.evlalor.jianzhi.urd.actions;

import android.app.Activity;

import com.evlalor.jianzhi.activity.common.CaptureActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current: 扫一扫
 */
public class QrCodeAction extends KCBaseUrdAction<CaptureActivity> {
    @Override
    public String defaultH5Path() {
        return "";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        // When the first extra argument is an Activity, the launch asks for a result with request
        // code 1000, so the result returns to that activity; otherwise it is a plain launch.
        if (objects != null && objects.length > 0) {
            if (objects[0] instanceof Activity) {
                execActionForResult((Activity) objects[0], 1000);
            } else {
                execAction();
            }
        } else {
            execAction();
        }
    }
}
