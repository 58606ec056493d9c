/*
 * Bridge handlers that a web page calls to read and write string values, either in the shared
 * memory cache from FrameWorkEnv or in the H5 cache behind CacheUtil. Each getter reads
 * "callbackId" and answers through KCJSBridge.callbackJS. It sends a JSONArray or JSONObject when
 * the stored text parses as one, sends the raw text otherwise, and sends null when nothing is
 * found. The setters and the delete handler send no callback.
 */
package com.evlalor.framework.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.utils.CacheUtil;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCApiCache
{
	private static final String TAG = KCApiCache.class.getSimpleName();

	/**
	 * Answers with null both when the memory cache is unavailable and when the key is absent,
	 * because jsonObject is never assigned.
	 */
	public static void getMemoryCache(final KCWebView aWebView, final KCArgList aArgList)
	{
		String callbackId = aArgList.getString("callbackId");

		JSONObject jsonObject = null;
		String key = aArgList.getString("key");

		if(FrameWorkEnv.getKcMemoryCache()!=null
				&&FrameWorkEnv.getKcMemoryCache().exist(key))
		{
			String data = FrameWorkEnv.getKcMemoryCache().getString(key);

			try
			{
				if (!TextUtils.isEmpty(data))
				{
					// The type is picked from the first character only. For example "[1,2]" goes
					// out as a JSONArray, "{\"a\":1}" goes out as a JSONObject, and "{oops" fails
					// to parse and drops to the catch, which sends the raw text.
					if(data.startsWith("["))
					{// → json array
						JSONArray jsonArray = new JSONArray(data);
						KCJSBridge.callbackJS(aWebView, callbackId, jsonArray);
					}
					else if(data.startsWith("{"))
					{
						JSONObject j = new JSONObject(data);
						KCJSBridge.callbackJS(aWebView, callbackId, j);
					}
					else
					{
						KCJSBridge.callbackJS(aWebView, callbackId, data);
					}
				}
				else
				{
					// A key that exists but holds an empty or null string is answered with null,
					// the same as a missing key.
					KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
				}
			}
			catch (JSONException e)
			{
				KCJSBridge.callbackJS(aWebView, callbackId, data);
			}
		}
		else
		{
			KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
		}
	}

	/**
	 * Stores "data" exactly as given, without parsing it. When the memory cache is unavailable the
	 * value is silently dropped, and the page gets no reply either way.
	 */
	public static void setMemoryCache(final KCWebView aWebView, final KCArgList aArgList)
	{

		String key = aArgList.getString("key");
		String jsonData = aArgList.getString("data");

		if(FrameWorkEnv.getKcMemoryCache() != null)
			FrameWorkEnv.getKcMemoryCache().putString(key, jsonData);
	}

	public static void deleteMemoryCache(final KCWebView aWebView, final KCArgList aArgList)
	{
		String key = aArgList.getString("key");
		// Removes the key only when the cache exists, the key is non-empty and the key is present,
		// so a delete of an unknown key does nothing.
		if(FrameWorkEnv.getKcMemoryCache() != null 
				&& !TextUtils.isEmpty(key)
				&& FrameWorkEnv.getKcMemoryCache().exist(key))
			FrameWorkEnv.getKcMemoryCache().remove(key);
	}

	public static void setCache(final KCWebView aWebView, final KCArgList aArgList)
	{
		String cacheKey = aArgList.getString("cacheKey");

		String cacheData = aArgList.getString("cacheData");

		String cacheTime = aArgList.getString("cacheTime");

		// cacheTime is passed on as the string received. How it is read is up to
		// CacheUtil.setH5Cache.
		CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).setH5Cache(cacheKey,cacheData,cacheTime);
	}
	public static void getCache(final KCWebView aWebView, final KCArgList aArgList)
	{
		 // The lookup and the reply happen inside a Runnable handed to KCTaskExecutor, not inline
		 // in getCache. The reply then follows the same first-character rules as getMemoryCache.
		 KCTaskExecutor.executeTask(new Runnable() {
			@Override
			public void run() {
				String cacheKey = aArgList.getString("cacheKey");
				final String callbackId = aArgList.getString("callbackId");

				String cacheData = CacheUtil.getInstance(aWebView.getContext().getApplicationContext()).getH5Cache(cacheKey);
				JSONObject jsonObject = null;
				try {
					if (!TextUtils.isEmpty(cacheData)) {
						if(cacheData.startsWith("["))
						{// → json array
							JSONArray jsonArray = new JSONArray(cacheData);
							KCJSBridge.callbackJS(aWebView, callbackId, jsonArray);
						}
						else if(cacheData.startsWith("{"))
						{
							JSONObject j = new JSONObject(cacheData);
							KCJSBridge.callbackJS(aWebView, callbackId, j);
						}
						else
						{
							KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
						}
					}
					else {
						KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
					}
				}
				catch (JSONException e) {
					KCJSBridge.callbackJS(aWebView, callbackId, cacheData);
				}
			}
		 });
	}
}
