/*
 * Opens the identity verification screen for logged-in users only, and supplies no default H5
 * path. shouldRedirect points a logged-out user at the Login route and returns true, skipping the
 * page-view record. A logged-in user gets the verification page view logged and then the base
 * class's redirect decision.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.jianzhi.activity.ucenter.UserAuthActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 身份验证界面
 */
public class UserAuthAction extends KCBaseUrdAction<UserAuthActivity> {
    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] object) {
        execAction();
    }

    @Override
    public String defaultH5Path() {
        // The path is empty, so this action supplies no H5 page of its own.
        return "";
    }
    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData processingMetaData) {
        UCenterService mUCenterService = (UCenterService) ServiceFactory
                .getService(ServiceFactory.UCENTER_SERVICE);
        if (!mUCenterService.isLogin()) {
            processingMetaData.loadRedirectUrdString("evlalor://Login");
            return true;
        }
        LogHelper.addPV("/jianzhi/wallet/sfz");
        return super.shouldRedirect(processingMetaData);
    }
}
