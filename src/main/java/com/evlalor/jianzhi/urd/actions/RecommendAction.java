/*
 * Opens the recommend H5 page in a NativeH5Activity for logged-in users only, redirecting anyone
 * else to the login URD. The page view is logged under the /jianzhi/uc/invite path before launch,
 * and the intent is flagged with hasAddPV.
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

public class RecommendAction extends KCBaseUrdAction<NativeH5Activity> {
    private static final String TAG = "RecommendAction";

    @Override
    public String defaultH5Path() {
        return "/modules/recommend/recommend.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] objects) {
        execAction();
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // True redirects a logged-out user to the login URD; for a logged-in user the view is
        // logged, then the base class decides.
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
        // Set because the view was already logged in shouldRedirect.
        intent.putExtra("hasAddPV", true);
    }
}
