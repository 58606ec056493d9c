/*
 * Opens the job-summary H5 page in a NativeH5Activity, but only for a logged-in user. Unlike the
 * other login-gated actions here, it records no page view and adds no intent extras.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:  （职业量体裁衣）
 */
public class JobSummaryAction extends KCBaseUrdAction<NativeH5Activity> {
    private static final String TAG = "JobSummaryAction";


    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // Defaults to true so a logged-out user, whose metadata now points at the login URD, is
        // redirected; a logged-in user gets the base class's decision.
        boolean overridePendingTransition = true;
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!uCenterService.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            overridePendingTransition = super.shouldRedirect(metaData);
        }
        return overridePendingTransition;
    }

    @Override
    public String defaultH5Path() {
        return "/modules/jobsummary/jobsummary.html";
    }


}
