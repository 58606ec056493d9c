/*
 * Opens LogInActivity with the login H5 page and logs the login page view each time it is invoked,
 * whichever way the page is launched.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.jianzhi.activity.common.CreditActivity;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:登录页
 */
public class LoginAction extends KCBaseUrdAction<LogInActivity> {

    /**
     * Request code under which a CreditActivity caller receives the login result.
     */
    public static final int LOGIN_REQUEST = 8888;

    @Override
    public String defaultH5Path() {
        return "/modules/login/login.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        // Only a CreditActivity passed as the first extra argument gets a for-result launch; any
        // other argument, or none, launches normally.
        if (objects != null && objects.length > 0) {
            if (objects[0] instanceof CreditActivity) {
                execActionForResult((CreditActivity) objects[0], LOGIN_REQUEST);
            } else {
                execAction();
            }
        } else {
            execAction();
        }
        LogHelper.addPV("/jianzhi/login/index");
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
    }

}
