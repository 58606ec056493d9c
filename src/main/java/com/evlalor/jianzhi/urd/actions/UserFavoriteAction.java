/*
 * Opens the favourites H5 page, gated on login. invokeAction ignores its parameters and simply
 * calls execAction. shouldRedirect consults the user-center service: for a logged-out user it
 * substitutes the Login route and returns true, and otherwise it logs the favourites page view and
 * returns whatever the base class decides. Every intent built here carries hasAddPV set to true.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.jianzhi.activity.ucenter.UserFavoriteActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class UserFavoriteAction extends KCBaseUrdAction<UserFavoriteActivity> {
	
	@Override
	public void invokeAction(List<KCNameValuePair> params, Object... objects) {
		execAction();
	}

	@Override
	public String defaultH5Path() {
		return "/modules/favorite/favorite.html";
	}
    @Override
    protected void onBuildIntent(Intent intent) {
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
        LogHelper.addPV("/jianzhi/fav/index");
        return super.shouldRedirect(processingMetaData);
    }
}
