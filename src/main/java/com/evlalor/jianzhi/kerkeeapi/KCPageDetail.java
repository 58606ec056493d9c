/*
 * Backs the detail page's JS object. refreshPage and getOptions do nothing, and getCompanyData
 * replies with the contact person and contact list held by JobDetailActivity under the keys
 * contact_person and consulting.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class KCPageDetail extends KCPage
{

	private static final String TAG = "KCApiDetail";

	@Override
	public String getJSObjectName()
	{
		return KCJSObjDefine.kJSObj_detailPage;
	}

	@Override
	public void refreshPage(final KCWebView aWebView, KCArgList args)
	{

	}

	@Override
	public void getOptions(final KCWebView aWebView, KCArgList args)
	{

	}
	/*
	 *	用于详情页面ShowTelDialog的时候获取数据
	 * */
	public static void getCompanyData(final KCWebView webView, KCArgList args)
	{
		DLog.d(TAG, "getCompanyData() contactPerson:" + JobDetailActivity.getContactPerson()+"\nallContacts:"+ JobDetailActivity.getAllContact());
		// A JSONException while filling the object is logged, and no reply is sent to the page.
		try
		{
			String callbackId = args.getString("callbackId");
			JSONObject json = new JSONObject();
			json.put("contact_person", JobDetailActivity.getContactPerson());
			json.put("consulting", JobDetailActivity.getAllContact());
			KCJSBridge.callbackJS(webView, callbackId, json);
		} catch (JSONException e)
		{
			DLog.e(TAG,e);
		}
	}

}
