/*
 * Base class for the kerkee JS objects behind H5 pages. Each subclass names itself to the bridge
 * and implements refreshPage and getOptions. The shared methods here let any page report load
 * progress, toggle pull-to-refresh, close its activity or ask for the title bar height. Each
 * method reads named arguments from a KCArgList and acts on the hosting activity, fragment or
 * DefaultWebView. Of these, only getNavbarHeight answers the page through a callback.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.content.Intent;
import android.util.Log;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab2Fragment2;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.bridge.KCJSObject;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

abstract public class KCPage extends KCJSObject
{

	abstract public void refreshPage(final KCWebView aWebView, KCArgList args);

	abstract public void getOptions(final KCWebView aWebView, KCArgList args);

	/**
	 *获得数据后，调用此js
	 * @param aWebView
	 * @param args
	 */
	public void dataDownloadFinished(KCWebView aWebView, KCArgList args)
	{
		// The url argument is passed to the DefaultWebView as the key of the finished download.
		// Other web view types do nothing here.
		String key = args.getString("url");
		if (aWebView instanceof DefaultWebView)
		{
			DefaultWebView dfWebView = (DefaultWebView)aWebView;
			dfWebView.onDataDownloadFinished(dfWebView, key);
		}
	}
	/**
	 * 详情页可以用此函数
	 * @param aWebView
	 * @param args
	 */
	public static void canPullWebView(final KCWebView aWebView, KCArgList args)
	{
		// Only canRefreshable decides the result. In an H5BaseActivity it toggles the activity's
		// refresh. In a MainTabActivity it acts only when the current fragment is a Tab2Fragment2.
		// Any other host is left unchanged.
		boolean canPull = args.getBoolean("canRefreshable");
		args.getBoolean("pullToRefresh");
		args.getBoolean("pullToRefreshComplete");
		if(aWebView.getContext() instanceof H5BaseActivity){
			H5BaseActivity activity = (H5BaseActivity) aWebView.getContext();
			if(activity != null){
				activity.setRefreshEnable(canPull);
			}
		}else if(aWebView.getContext() instanceof MainTabActivity){
			MainTabActivity activity = (MainTabActivity) aWebView.getContext();
			if(activity != null && activity.getCurrentFragment() instanceof Tab2Fragment2){
				Tab2Fragment2 tab2Fragment = (Tab2Fragment2) activity.getCurrentFragment();
				tab2Fragment.setRefreshEnable(canPull);
			}
		}
	}

	/**
	 * Finishes the hosting activity. When args are given, it first sets result code 1 with the
	 * isLoad extra. If isLoad does not parse, the exception is logged and the activity finishes
	 * with no result set.
	 */
	public static void goBack(final KCWebView aWebView, KCArgList args)
	{
		BaseActivity activity = (BaseActivity) aWebView.getContext();

		if (activity != null)
		{
			if(args!=null){
				try {
					int isLoad = args.getInt("isLoad");
					Intent intent = new Intent();
					intent.putExtra("isLoad", isLoad);
					activity.setResult(1, intent);
				} catch (NumberFormatException e) {
					Log.d("goback", e.getMessage());
				}
			}
			activity.finish();
		}
	}

	/**
	 * Compared case-insensitively, the status string selects the state: loading sends 1000,
	 * loadSuccess 1001, loadFailed 1002, noData 1004 and networkFailed 1005. msg is attached only
	 * to the last three. Any other string leaves the load handler untouched, and the constructor's
	 * 1003 is never sent.
	 */
	public static void loadPageStatus(final KCWebView aWebView, KCArgList args)
	{
		String loadPageStatus = args.getString("loadPageStatus");
		String msg = args.getString("msg");
		if (aWebView instanceof DefaultWebView)
		{
			DefaultWebView dWebView = (DefaultWebView) aWebView;
			if (dWebView.getLoadHandler() != null)
			{
				LoadState state = new LoadState(1003);
				if (loadPageStatus.equalsIgnoreCase("loading"))
				{
					state.setState(1000);
					dWebView.getLoadHandler().updateLoadState(state);
				}
				else if (loadPageStatus.equalsIgnoreCase("loadFailed"))
				{
					state.setMessage(msg);
					state.setState(1002);
					dWebView.getLoadHandler().updateLoadState(state);
				}
				else if (loadPageStatus.equalsIgnoreCase("loadSuccess"))
				{
					state.setState(1001);
					dWebView.getLoadHandler().updateLoadState(state);
				}
				else if (loadPageStatus.equalsIgnoreCase("noData"))
				{
					state.setMessage(msg);
					state.setState(1004);
					dWebView.getLoadHandler().updateLoadState(state);
				}
				else if(loadPageStatus.equalsIgnoreCase("networkFailed")){
					state.setMessage(msg);
					state.setState(1005);
					dWebView.getLoadHandler().updateLoadState(state);
				}
			}
		}
	}

	/**
	 *JS中调用的获取当前屏幕导航栏高度，以决定rootUI的offsetTop等
	 * @param aWebView
	 * @param args
	 */
	public static void getNavbarHeight(final KCWebView aWebView, KCArgList args){
		// If titilebar_height resolves to 96 pixels, the page receives the string "96.0" from
		// String.valueOf on the float.
		final String callbackId = args.getString("callbackId");
		float y = JZApplication.getInstance().getResources()
				.getDimension(R.dimen.titilebar_height);
		KCJSBridge.callbackJS(aWebView, callbackId, String.valueOf(y));
	}
}
