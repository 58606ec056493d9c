/*
 * Bridge handlers that the home-page H5 calls through the web view. getOptions sends the home
 * fragment's stored options JSON to the page's callback, and refreshPage passes a refresh mode to
 * that fragment and then triggers its reload. Both reach the fragment by casting the web view's
 * context to MainTabActivity and its current fragment to Tab1Fragment. They therefore work only
 * while the home tab is the current fragment.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab1Fragment;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页的一些页面的一些数据处理
 * 
 */
public class  KCIndexModels {

	private final static String TAG="KCIndexModels";
	 /**
     * 首页参数
     * @param aWebView
     * @param aArgList 接口提供的参数
     */
	public static void getOptions(KCWebView aWebView ,KCArgList aArgList){
		DLog.d(TAG,"首页获取数据");
		String callBackId = aArgList.getString("callbackId");
		// A context that is not a MainTabActivity throws ClassCastException here, before the null
		// check is reached.
		MainTabActivity mainTabActivity  = (MainTabActivity)aWebView.getContext();
		if(mainTabActivity!=null){
			Tab1Fragment mTab1Fragment = (Tab1Fragment) mainTabActivity.getCurrentFragment();
			if(mTab1Fragment!=null){
				JSONObject json =null;
				try {
					// With a non-empty string the parsed options go back and the method returns.
					// An empty string, or a parse failure, falls through to the second callback
					// with json still null.
					if(!TextUtils.isEmpty(mTab1Fragment.getOptionsJson())){
						DLog.d("KCIndexModels.getOptions", mTab1Fragment.getOptionsJson());
						json = new JSONObject(mTab1Fragment.getOptionsJson());
						//回调h5的接口
						KCJSBridge.callbackJS(aWebView, callBackId, json); 
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> extraOptions = new HashMap<String, String>();
				extraOptions.put("citydomain", "bj");
				//回调h5的接口
				KCJSBridge.callbackJS(aWebView, callBackId, json);
			}
		}
	}
	/**
	 * 首页刷新, type为int型的刷新方式, 缺省或无法解析时为1
	 */
	public static void refreshPage(KCWebView aWebView ,KCArgList aArgList){
		DLog.d("KCIndexModels.refreshPage", "h5调用刷新页面");
		MainTabActivity mainTabActivity  = (MainTabActivity)aWebView.getContext();
		String refreshOption=aArgList.getString("type");
		if(mainTabActivity!=null){
			Tab1Fragment mTab1Fragment = (Tab1Fragment) mainTabActivity.getCurrentFragment();
			if(mTab1Fragment!=null){
				// A missing type gives mode 1, a non-numeric value such as "abc" also ends in 1,
				// and "2" gives mode 2.
				if(TextUtils.isEmpty(refreshOption)){
					mTab1Fragment.setRefreshOption(1);
				}else{
					try{
						int type = Integer.parseInt(refreshOption);
						mTab1Fragment.setRefreshOption(type);
					}catch(NumberFormatException e){
						e.printStackTrace();
						mTab1Fragment.setRefreshOption(1);
					}
				}
				mTab1Fragment.refreshPage();
			}
		}
	}

}
