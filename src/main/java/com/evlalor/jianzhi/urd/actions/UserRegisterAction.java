/*
 * Opens the registration page and records the registration page view right after launching.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;

import com.evlalor.jianzhi.activity.ucenter.UserRegisterActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * [注册]
 */
public class UserRegisterAction extends
		KCBaseUrdAction<UserRegisterActivity> {
	@Override
	public void invokeAction(List<KCNameValuePair> params, Object... objects) {
		// Unlike the login-gated actions, this one overrides no shouldRedirect, and the page view
		// is logged on every invocation after execAction returns.
		execAction();
        LogHelper.addPV("/jianzhi/reg");
	}

	@Override
	public String defaultH5Path() {
		return "/modules/register/register.html";
	}

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
    }
}
