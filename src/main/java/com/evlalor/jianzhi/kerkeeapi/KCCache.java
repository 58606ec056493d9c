/*
 * Answers a page's memory-cache lookup. It reads the string stored under the "key" argument from
 * the framework's memory cache and returns it through the page's callbackId, typed by its first
 * character.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.kerkeeapi.KCApiCache;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KCCache extends KCApiCache {

	private static final String TAG = "KCCache";

	public static void getMemoryCache(KCWebView aWebView, KCArgList aArgList) {

		String callbackId = aArgList.getString("callbackId");
		String key = aArgList.getString("key");
		JSONObject jObj = null;
		// When no memory cache exists or the key is absent, the page receives a null object.
		if (FrameWorkEnv.getKcMemoryCache() != null && FrameWorkEnv.getKcMemoryCache().exist(key)) {

			String data = FrameWorkEnv.getKcMemoryCache().getString(key);

			try {
				// 按内容首字符决定以数组、对象或原始字符串回调
				if (!TextUtils.isEmpty(data)) {
					// A value starting with "[" is returned as a JSONArray, one starting with "{"
					// as a JSONObject, and any other value as a plain string. For example "[1,2]"
					// becomes an array. An empty value returns null.
					if (data.startsWith("[")) {
						JSONArray jArr = new JSONArray(data);
						KCJSBridge.callbackJS(aWebView, callbackId, jArr);
					} else if (data.startsWith("{")){
						JSONObject jObject = new JSONObject(data);
						KCJSBridge.callbackJS(aWebView, callbackId, jObject);
					} else {
						KCJSBridge.callbackJS(aWebView, callbackId, data);
					}
				} else {
					KCJSBridge.callbackJS(aWebView, callbackId, jObj);
				}
			} catch (JSONException e) {
				// If the text starts with a bracket but is malformed JSON, the raw string is
				// returned instead, so the page still gets a callback.
				DLog.e(TAG, e);
				KCJSBridge.callbackJS(aWebView, callbackId, data);
			}
			
		} else {
			KCJSBridge.callbackJS(aWebView, callbackId, jObj);
		}

	}

	public static void deleteCache(KCWebView aWebView, KCArgList aArgList) {

	}

	public static void clearCache(KCWebView aWebView, KCArgList aArgList) {

	}

	public static void clearMemoryCache(KCWebView aWebView, KCArgList aArgList) {

	}

	public static void clearAllCache(KCWebView aWebView, KCArgList aArgList) {

	}

}
