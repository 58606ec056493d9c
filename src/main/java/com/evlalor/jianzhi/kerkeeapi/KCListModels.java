/*
 * List-page counterpart of the home bridge: it reads the callback id, reaches Tab2Fragment through
 * MainTabActivity's current fragment, and sends that fragment's options JSON to the H5 callback.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab2Fragment;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 列表页
 * 
 */
public class KCListModels {

	/**
	 * 列表页参数
	 * 
	 * @param aWebView
	 * @param aArgList
	 *            接口提供的参数
	 */
	public static void getOptions(KCWebView aWebView, KCArgList aArgList) {
		String callBackId = aArgList.getString("callbackId");
		MainTabActivity mainTabActivity = (MainTabActivity) aWebView
				.getContext();
		if (mainTabActivity != null) {
			Tab2Fragment mTab2Fragment = (Tab2Fragment) mainTabActivity
					.getCurrentFragment();
			if (mTab2Fragment != null) {
				JSONObject json = null;
				// There is no empty check before parsing, so an empty or malformed string makes
				// parsing throw and the callback receives null.
				try {
					DLog.d("KCListModels.getOptions",
							mTab2Fragment.getOptionsJson());
					json = new JSONObject(mTab2Fragment.getOptionsJson());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 回调h5的接口
				KCJSBridge.callbackJS(aWebView, callBackId, json);
			}
		}
	}


}
