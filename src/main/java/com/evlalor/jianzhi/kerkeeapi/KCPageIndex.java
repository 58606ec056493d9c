/*
 * Connects the home page H5 to the Tab1Fragment that shows it. Every handler finds that fragment
 * through getTab1Fragment, using the web view's original URL inside MainTabActivity, and does
 * nothing when no fragment is found. The page can refresh the fragment, fetch its options JSON,
 * set filter menu offsets, click a filter entry and report that list loading finished.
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

import org.json.JSONException;
import org.json.JSONObject;

public class KCPageIndex extends KCPage
{

	public static final String TAG = "KCPageIndex";

	@Override
	public String getJSObjectName()
	{
		return KCJSObjDefine.kJSObj_indexPage;
	}

	@Override
	public void refreshPage(final KCWebView aWebView, KCArgList args)
	{
		DLog.d("Tab1Fragment", "[H5]h5调用刷新页面refreshPage");
		
		Tab1Fragment fragment = getTab1Fragment(aWebView);
		if (fragment != null)
		{
			// A parsed type of 1 passes true, and any other integer passes false. An empty or
			// unparsable type passes true. For example, "0" refreshes with false.
			String type = args.getString("type");//0：有缓存刷新；1：无缓存刷新
			boolean hasCache = true;
			if(TextUtils.isEmpty(type)){
				//为空表示默认是无缓存刷新
				hasCache = true;
			}else{
				try {
					int hasCacheInt = Integer.parseInt(type);
					if(hasCacheInt==1){
						hasCache = true;
					}else{
						hasCache = false;
					}
				} catch (NumberFormatException e) {
					DLog.e(TAG,e);
					//解析出错，默认设置为无缓存刷新
					hasCache = true;
				}
			}
			fragment.refreshPage(hasCache);
		}
	}

	
	@Override
	public void getOptions(final KCWebView aWebView, KCArgList args)
	{
		DLog.d("Tab1Fragment", "[H5]首页获取数据getOptions");
		// 获取"城市项目(url)" 回调call back
		Tab1Fragment fragment = getTab1Fragment(aWebView);
		if (fragment != null)
		{
			String callbackId = args.getString("callbackId");
			// Replies with the fragment's options JSON when that string is non-empty and parses.
			// Otherwise, or on a JSONException, it replies with {"citydomain":"bj"}.
			JSONObject json = null;
			try
			{
				if (!TextUtils.isEmpty(fragment.getOptionsJson()))
				{
					DLog.d("Tab1Fragment","[H5]"+fragment.getOptionsJson());
					json = new JSONObject(fragment.getOptionsJson());
					KCJSBridge.callbackJS(aWebView, callbackId, json);
					return;
				}
			} catch (JSONException e)
			{
				DLog.e(TAG,e);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("citydomain", "bj");
			KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(map));
		}
	}
	
	
	private static Tab1Fragment getTab1Fragment(KCWebView aWebView)
	{
		Tab1Fragment fragment = null;
		if (aWebView != null)
		{
			String url = aWebView.getOriginalUrl();
			// The context must be a MainTabActivity and the fragment found for the URL must be a
			// Tab1Fragment, or these casts throw.
			MainTabActivity activity = (MainTabActivity) aWebView.getContext();
			fragment = (Tab1Fragment) activity.getCurrentFragment(url);
		}
		return fragment;
	}

	public static void setFilterMenuOffset(KCWebView aWebView, KCArgList args)
	{
		Tab1Fragment fragment = getTab1Fragment(aWebView);
		if (fragment != null)
		{
			int  height = 0;
			int opacityHeight = 0;
			// If either number fails to parse, both values fall back to 0, including a height that
			// had already been read.
			try{
				height = args.getInt("height");
				opacityHeight = args.getInt("opacityHeight");
			}catch(NumberFormatException e){
				height = 0;
				opacityHeight = 0;
				DLog.e(TAG,e);
			}

			fragment.setFilterMenuOffset(height);
			fragment.setOpacityHeight(opacityHeight);
			DLog.d("Tab1Fragment", "[H5]h5调用筛选框距离顶部:" + height + " pixel"+" opacityHeight:"+opacityHeight+" pixel");
		}
	}
	public static void clickFilterMenu(KCWebView aWebView, KCArgList args){
		Tab1Fragment fragment = getTab1Fragment(aWebView);
		if (fragment != null)
		{
			int index = 0;
			// An unparsable index keeps the default, so filter menu entry 0 is clicked.
			try {
				index = args.getInt("index");
			} catch (NumberFormatException e) {
				DLog.e(TAG,e);
			}
			DLog.d("Tab1Fragment", "[H5]h5调用筛选框点击clickFilterMenu index="+index);

			fragment.clickFilterMenu(index);
		}
	}
	
	/**
	 * 列表下拉请求数据完毕时调用通知H5
	 * @param aWebView
	 * @param args
	 */
	public static void listDataLoadFinished(KCWebView aWebView, KCArgList args){
		DLog.d("Tab1Fragment", "[H5]h5调用列表更新完成listDataLoadFinished");
		Tab1Fragment fragment = getTab1Fragment(aWebView);
		if(fragment!=null){
			fragment.listDataLoadFinished();
		}
	}
}
