/*
 * Opens the recommended-user-list H5 page in a NativeH5Activity and keeps logged-out users away
 * from it. shouldRedirect asks the user-center service for the login state. When the user is
 * logged out, it loads the Login route into the metadata and returns true without recording
 * anything. When the user is logged in, it records the invite-list page view and returns the base
 * class's own decision.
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

public class RecommendUserListAction extends KCBaseUrdAction<NativeH5Activity> {
    private static final String TAG = RecommendUserListAction.class
            .getSimpleName();

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] object) {
        execAction();
    }

    @Override
    public String defaultH5Path() {
        return "/modules/recommenduserlist/recommenduserlist.html";
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        // Every intent built by this action carries hasAddPV set to true.
        intent.putExtra("hasAddPV", true);
    }

    @Override
    protected boolean shouldRedirect(final KCUrdMetaData processingMetaData) {
        UCenterService mUCenterService = (UCenterService) ServiceFactory
                .getService(ServiceFactory.UCENTER_SERVICE);
        if (!mUCenterService.isLogin()) {
            processingMetaData.loadRedirectUrdString("evlalor://Login");
            return true;
        }
        // Only logged-in users reach this line, so a redirect to Login is never counted as an
        // invite-list view.
        LogHelper.addPV("/jianzhi/uc/invite_list");
        return super.shouldRedirect(processingMetaData);
    }

}
