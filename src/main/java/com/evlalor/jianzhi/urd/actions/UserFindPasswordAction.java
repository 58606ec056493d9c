/*
 * Routes a "Reset" action to the password-reset screen: invokeAction launches it for a result,
 * started from the activity passed first in extraData.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.framework.urd.BaseUrdAction;
import com.evlalor.framework.uridispatcher.IActionKey;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.activity.ucenter.UserResetActivity;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * @Description:  重置密码页
 */

public class UserFindPasswordAction extends BaseUrdAction<UserResetActivity> implements IActionKey {

    @Override
    public boolean accept(String action, String path) {
        // The base result is ignored, so matching depends only on the action name,
        // case-insensitively: "reset" also matches.
        super.accept( action,path );
        return "Reset".equalsIgnoreCase( action );
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object... extraData) {
        super.invokeAction( params,extraData );
        BaseActivity activity = null;
        if (extraData != null && extraData.length > 0) {
            // A first extra that is not a BaseActivity throws ClassCastException here.
            activity = (BaseActivity) extraData[0];
        }
        // With no caller activity, nothing is launched and no error is raised.
        if (activity != null) {
            // Request code 1 is what the caller's onActivityResult receives.
            execActionForResult( activity, 1 );
        }
    }

    @Override
    public String defaultRelativeH5Path() {
        return "/modules/reset/reset.html";
    }

    @Override
    public String getKey() {
        return "Reset";
    }
}
