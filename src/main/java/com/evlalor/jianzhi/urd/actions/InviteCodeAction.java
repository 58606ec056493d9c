/*
 * Routes the invite-code URD to a NativeH5Activity showing the invite-code H5 page, but only for a
 * logged-in user. A logged-out user is sent to the login URD instead, and for a logged-in user the
 * page view is logged before launch.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 邀请码页面
 */

public class InviteCodeAction extends KCBaseUrdAction<NativeH5Activity> {

    private static final String TAG = "InviteCodeAction";

    @Override
    public String defaultH5Path() {
        return "/modules/invitecode/invitecode.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // Starts as true so that a logged-out user, whose metadata now points at the login URD,
        // gets a redirect; only the logged-in branch takes the base class's answer.
        boolean overridePendingTransition = true;
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!uCenterService.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            LogHelper.addPV("/jianzhi/uc/invite");
            overridePendingTransition = super.shouldRedirect(metaData);
        }
        return overridePendingTransition;
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        // Flags the intent as already counted, since shouldRedirect logged the page view.
        intent.putExtra("hasAddPV", true);
    }
}
