/*
 * Opens UserListActivity with the online-task H5 page for logged-in users only; others are
 * redirected to the login URD. The page view is logged in shouldRedirect before launch, and the
 * built intent is flagged with hasAddPV.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.jianzhi.activity.ucenter.UserListActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class MyOnlineTaskAction extends KCBaseUrdAction<UserListActivity> {

    private static final String TAG = "AgreementAction";

    @Override
    public String defaultH5Path() {
        return "/modules/ol_mytask/ol_mytask.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        execAction();
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        // Set because this action has already logged the page view in shouldRedirect.
        intent.putExtra("hasAddPV", true);
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // True sends a logged-out user to the login URD; for a logged-in user the view is logged
        // first, then the base class's answer is returned.
        boolean overridePendingTransition = true;
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!uCenterService.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            LogHelper.addPV("/jianzhi/dmlg/my");
            overridePendingTransition = super.shouldRedirect(metaData);
        }
        return overridePendingTransition;
    }
}
