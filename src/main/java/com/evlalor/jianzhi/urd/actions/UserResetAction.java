/*
 * Opens the reset page, launching for a result when a caller activity is supplied.
 */
package com.evlalor.jianzhi.urd.actions;

import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.activity.ucenter.UserResetActivity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * [重置]
 */
public class UserResetAction extends
		KCBaseUrdAction<UserResetActivity> {
	@Override
	public void invokeAction(List<KCNameValuePair> params, Object... objects) {
		BaseActivity activity = null;
		// A first argument that is not a BaseActivity throws ClassCastException in the cast below.
		// A null first element falls through to a plain execAction; otherwise the launch uses
		// request code 1.
		if(objects != null && objects.length > 0){
			activity = (BaseActivity) objects[0];
		}
		if(activity != null){
			execActionForResult(activity,1);
		}else{
			execAction();
		}
	}
	
	@Override
	public String defaultH5Path() {
		return "/modules/reset/reset.html";
	}
}
