/*
 * Opens the recommend-list H5 page in a NativeH5Activity for logged-in users only; a logged-out
 * user is redirected to the login URD. Before launch it logs the invite_work_list page view, and
 * the built intent carries hasAddPV=true.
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
 * current:  推荐兼职列表页
 */

public class RecommendListAction extends KCBaseUrdAction<NativeH5Activity> {

    private static final String TAG = "RecommendListAction";

    @Override
    public String defaultH5Path() {
        return "/modules/recommendlist/recommendlist.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // Defaults to true so a logged-out user follows the login redirect loaded below; the
        // logged-in branch returns the base class's result.
        boolean overridePendingTransition = true;
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!uCenterService.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            LogHelper.addPV("/jianzhi/uc/invite_work_list");
            overridePendingTransition = super.shouldRedirect(metaData);
        }
        return overridePendingTransition;
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        // Marks the page view as already logged by shouldRedirect.
        intent.putExtra("hasAddPV", true);
    }
}
