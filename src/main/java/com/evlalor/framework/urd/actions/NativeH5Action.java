/*
 * Action typed on NativeH5Activity that accepts a request only when kcUrdMetaData reports a path
 * and the action either equals UrdConstance.getNativeH5(), ignoring case, or is null or empty.
 * invokeAction rechecks the path, then runs execAction, printing any exception instead of throwing
 * it.
 */
package com.evlalor.framework.urd.actions;

import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.urd.UrdConstance;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class NativeH5Action extends KCBaseUrdAction<NativeH5Activity> {

	public NativeH5Action() {
		super();
	}

	@Override
	public boolean accept(String action, String action_type, List action_params) {
		super.accept(action, action_type, action_params);
		return (kcUrdMetaData.isHasPath() && UrdConstance.getNativeH5().equalsIgnoreCase(action)) || (kcUrdMetaData.isHasPath() && TextUtils.isEmpty(action)) ;
	}

	@Override
	public void invokeAction(List<KCNameValuePair> action_params, Object[] data) {
		if (kcUrdMetaData.isHasPath()) {
			try {
				 execAction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String defaultH5Path() {
		return "";
	}

}
