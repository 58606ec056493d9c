/*
 * Action typed on BrowserActivity: accept calls the base accept first and ignores its result, then
 * matches only when the action equals UrdConstance.getBrowser(), ignoring case, and kcUrdMetaData
 * reports a path. invokeAction ignores its arguments and runs execAction.
 */
package com.evlalor.framework.urd.actions;

import com.evlalor.framework.base.BrowserActivity;
import com.evlalor.framework.urd.UrdConstance;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class BrowserH5Action extends KCBaseUrdAction<BrowserActivity> {
	
	public BrowserH5Action() {
		super();
	}

	@Override
	public boolean accept(String action, String action_type, List<KCNameValuePair> action_params) {
		super.accept(action, action_type, action_params);
		return UrdConstance.getBrowser().equalsIgnoreCase(action) && kcUrdMetaData.isHasPath();
	}

	@Override
	public void invokeAction(List<KCNameValuePair> action_params, Object[] data) {
		execAction();
	}

	@Override
	public String defaultH5Path() {
		return "";
	}

}
