/*
 * Maps the resume URD to MiniResumeActivity with the sim_resume H5 page, allowing the launch only
 * for a logged-in user and redirecting anyone else to the login URD.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.jianzhi.activity.ucenter.MiniResumeActivity;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current: 简历页
 */
public class MiniUserResumeAction extends KCBaseUrdAction<MiniResumeActivity> {


    @Override
    public String defaultH5Path() {
        return "/modules/sim_resume/sim_resume.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        execAction();
    }
    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // A logged-out user keeps the default true and is sent to the login URD loaded just below;
        // a logged-in user gets whatever the base class decides.
        boolean overridePendingTransition = true;
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!uCenterService.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            overridePendingTransition = super.shouldRedirect(metaData);
        }
        return overridePendingTransition;
    }
}
