/*
 * Opens the user's application list, UserListActivity, behind a login check. defaultH5Path is
 * empty, so no H5 page path is supplied for this screen.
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

/**
 * 申请列表
 */
public class ApplyListAction extends KCBaseUrdAction<UserListActivity> {

    @Override
    public void invokeAction(List<KCNameValuePair> nameValuePairs, Object[] object) {
        execAction();
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // If the user is signed out, this loads the Login redirect and returns true. If signed in,
        // it records the page view through addPVForSingleTask and lets super decide.
        boolean ret = true;
        UCenterService service = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!service.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            LogHelper.addPVForSingleTask("/jianzhi/uc/myjz");
            ret = super.shouldRedirect(metaData);
        }
        return ret;
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV",true);
    }

    @Override
    public String defaultH5Path() {
        return "";
    }

}
