/*
 * Computes the request signature used by MiPushCollectController. getTokens merges GET, POST and
 * URL query parameters into one map. getEncodeString turns that map into a sorted key=value
 * string, which is then salted and hashed twice with MD5. On duplicate keys the URL query
 * parameters win over POST values, and POST values win over GET values.
 */
package com.evlalor.jianzhi.push;

import android.text.TextUtils;

import com.evlalor.jianzhi.utils.DLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignHelper {
	private static final String TAG = "SignHelper";
	private static final String SEED = "<PUSH_SIGN_SEED>";
	private static final String SEED1 = "<PUSH_SIGN_SEED_1>";

	private static final String TOKEN = "<SIGN_TOKEN_SECRET>";

	public static String getTokens(String mUrl, Map<String, String> mGet, Map<String, String> mPost, boolean pushSdk) {
		HashMap<String, String> gpMap = new HashMap<String, String>();
		gpMap.putAll(mGet);
		gpMap.putAll(mPost);
		String token = "";
		// Only a query containing "=" is parsed. Each "&" piece with exactly one "=" keeps its
		// value, and any other piece keeps only its key with an empty value, so "a=1&b&c=2=3"
		// gives a:"1", b:"", c:"".
		if (!TextUtils.isEmpty(mUrl) && mUrl.indexOf("?") != -1) {
			int mEq = mUrl.indexOf("?") + 1;
			String mSubUrl = mUrl.substring(mEq, mUrl.length());
			if (mSubUrl.contains("=")) {
				if (mSubUrl.contains("&")) {
					String[] mSubUrlArr = mSubUrl.split("&");
					for (int i = 0, len = mSubUrlArr.length; i < len; i++) {
						if (mSubUrlArr[i].split("=").length == 2) {
							String key = mSubUrlArr[i].split("=")[0];
							String value = mSubUrlArr[i].split("=")[1];
							gpMap.put(key, value);
						} else {
							String key = mSubUrlArr[i].split("=")[0];
							String value = "";
							gpMap.put(key, value);
						}
					}
				} else {
					if (mSubUrl.split("=").length == 2) {
						String key = mSubUrl.split("=")[0];
						String value = mSubUrl.split("=")[1];
						gpMap.put(key, value);
					} else {
						String key = mSubUrl.split("=")[0];
						String value = "";
						gpMap.put(key, value);
					}
				}
			}
		}

		token = getEncodeString(gpMap);
		// An empty parameter set would hash only the seed, so "1=1" is used in its place.
		if (TextUtils.isEmpty(token)) {
			token = "1=1";// 不能为空
		}
		// When pushSdk is true the result is md5(md5(params + SEED) + SEED1); when false, TOKEN is
		// used in both places.
		if (pushSdk) {
			token += SEED;
			token = Md5.md5s(Md5.md5s(token) + SEED1);
		} else {
			token += TOKEN;
			token = Md5.md5s(Md5.md5s(token) + TOKEN);
		}
		return token;
	}

	/**
	 * Keys are sorted in natural String order and the pairs are joined with no separator. Spaces,
	 * newlines and tabs are stripped before URL encoding, and "*" is escaped as "%2A" because
	 * URLEncoder leaves it as is. For example, {b:"x y", a:"1"} gives "a=1b=xy".
	 */
	private static String getEncodeString(HashMap<String, String> bundles) {
		Iterator<String> it = bundles.keySet().iterator();
		ArrayList<String> al = new ArrayList<String>();
		while (it.hasNext()) {
			al.add(it.next());
		}
		Collections.sort(al);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < al.size(); i++) {
			String key = al.get(i);
			b.append(key);
			b.append("=");
			String value = null;
			try {
				value = URLEncoder.encode(bundles.get(key).replaceAll(" ", "").replaceAll("\n", "").replaceAll("\t", ""), "UTF-8");
				value = value.replaceAll("\\*", "%2A");
			} catch (UnsupportedEncodingException e) {
				DLog.e("SignHelper", e);
			}
			b.append(value);
		}
		return b.toString();
	}
}
