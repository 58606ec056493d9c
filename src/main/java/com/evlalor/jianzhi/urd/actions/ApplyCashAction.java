/*
 * Opens the cash withdrawal screen, UserApplyCashActivity, but only for a logged-in user;
 * otherwise shouldRedirect sends the URD to the Login route. When a calling BaseActivity is
 * passed, the screen starts for a result with request code 2 and the single-top flag. Otherwise it
 * starts plainly.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.activity.ucenter.UserApplyCashActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class ApplyCashAction extends KCBaseUrdAction<UserApplyCashActivity> {

    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] object) {
        BaseActivity activity = null;
        // The first extra argument must be a BaseActivity or null, because any other type fails
        // the cast. A null or empty array falls back to execAction().
        if(object != null && object.length > 0){
            activity = (BaseActivity)object[0];
        }
        if(activity != null){
            execActionForResult(activity,2,Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else{
            execAction();
        }
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV",true);
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData){
        // ret stays true on the signed-out path, once metaData points at the Login route. The page
        // view is recorded only for a signed-in user, and then super decides.
        boolean ret = true;
        UCenterService service = (UCenterService)ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if(!service.isLogin()){
            metaData.loadRedirectUrdString("evlalor://Login");
        }else{
            LogHelper.addPV("/jianzhi//wallet/applycash");
            ret = super.shouldRedirect(metaData);
        }
        return ret;
    }

    @Override
    public String defaultH5Path() {
        return "/modules/applycash/applycash.html";
    }
}
