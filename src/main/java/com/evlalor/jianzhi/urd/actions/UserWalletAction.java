/*
 * Opens the wallet H5 page for logged-in users. shouldRedirect checks the login state with the
 * user-center service. A logged-out user is redirected to the Login route, the method returns
 * true, and no page view is logged. Otherwise it logs the wallet page view before returning the
 * base class's decision.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.activity.ucenter.UserWalletActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class UserWalletAction extends KCBaseUrdAction<UserWalletActivity> {
	private static final String TAG = UserWalletAction.class.getSimpleName();

	@Override
	public void invokeAction(List<KCNameValuePair> params, Object[] object) {
		BaseActivity activity = null;
		// A BaseActivity first argument yields a for-result launch with request code 0, the same
		// code SettingsAction uses. A missing or empty array, or a null first element, launches
		// plainly, and any other type fails the cast.
		if(object != null && object.length > 0){
			activity = (BaseActivity) object[0];
		}
		if(activity != null){
			execActionForResult(activity,0);
		}else{
			execAction();
		}
	}

	@Override
	public String defaultH5Path() {
		return "/modules/wallet/wallet.html";
	}
	@Override
	protected void onBuildIntent(Intent intent) {
		intent.putExtra("hasAddPV", true);
	}
    @Override
    protected boolean shouldRedirect(KCUrdMetaData processingMetaData) {
    	UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
		if(!mUCenterService.isLogin()){
			processingMetaData.loadRedirectUrdString("evlalor://Login");
			return true;
		}
        LogHelper.addPV("/jianzhi/wallet/index");
        return super.shouldRedirect(processingMetaData);
    }
}
