/*
 * Opens the user's resume H5 page in a NativeH5Activity, gated on login. invokeAction launches for
 * a result with RESUME_REQUEST when the first argument is a BaseActivity, and launches plainly
 * otherwise. shouldRedirect sends a logged-out user to the Login route and returns true. For a
 * logged-in user it logs the resume page view and returns the base class's decision.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * 我的简历界面
 */
public class UserResumeAction extends KCBaseUrdAction<NativeH5Activity> {

    /**
     * Request code for the for-result launch; being public, callers can match results against the
     * same value.
     */
    public static final int RESUME_REQUEST = 1000;
    @Override
    public void invokeAction(List<KCNameValuePair> params, Object[] object) {
        BaseActivity activity = null;
        if(object != null && object.length > 0){
            // Any non-null first argument that is not a BaseActivity makes this cast throw.
            activity = (BaseActivity)object[0];
        }
        if(activity != null ){
            execActionForResult(activity,RESUME_REQUEST);
        }else{
            execAction();
        }
    }

    @Override
    public String defaultH5Path() {
        return "/modules/resume/resume.html";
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
        LogHelper.addPV("/jianzhi/uc/myjl");
        return super.shouldRedirect(processingMetaData);
    }

}
