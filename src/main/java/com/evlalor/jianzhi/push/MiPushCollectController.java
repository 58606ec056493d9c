/*
 * Registers this device's push identifiers with a backend endpoint and reports push launches, each
 * as a signed asynchronous form POST whose outcome is only logged. requestCollectPushRegId builds
 * the parameter map and asks SignHelper for a signature over it. It appends that signature as a
 * sign query parameter, then waits for an access token from DeviceHelper before posting. The
 * token, device id and version it receives are kept in static fields that bindUser and unBindUser
 * read back, so requestCollectPushRegId has to run before either of them.
 */
package com.evlalor.jianzhi.push;

import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.utils.DLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MiPushCollectController {
	public static final String TAG = MiPushCollectController.class.getSimpleName();

	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static MiPushCollectController instance;
	/**
	 * Fixed values sent as AppID and Platform with every registration; Platform also goes into the
	 * launch report.
	 */
	private static final String APP_ID_B = "10";
	private static final String PLATFORM = "2";

	/**
	 * Overwritten by every requestCollectPushRegId call and read by bindUser and unBindUser, which
	 * repeat the registration with a different user id.
	 */
	private static String sToken;
	private static String sDeviceId;
	private static String sVersion;

	@SuppressWarnings("FieldCanBeLocal")
	private AppId appId;

	private MiPushCollectController() {
	}

	public static MiPushCollectController getInstance() {
		if (instance == null) {
			instance = new MiPushCollectController();
		}
		return instance;
	}

	public enum AppId {
		clientB, clientC
	}

	public enum EEnvironment {
		TEST, WEB6, RELEASE
	}

	/**
	 * Both URL getters resolve to the same bind endpoint, so registrations and launch reports are
	 * signed and posted against one address.
	 */
	private String getRegUrl() {
		return JZUrlConfig.getBindDeviceTokenUrl();
	}

	private String getLaunchUrl() {
		return JZUrlConfig.getBindDeviceTokenUrl();
	}

	public void bindUser(String userId) {
		requestCollectPushRegId(getToken(), getDeviceId(), userId, getVersion());
	}

	/**
	 * Sends "-1" as the user id, the same marker used when no user id is given.
	 */
	public void unBindUser() {
		requestCollectPushRegId(getToken(), getDeviceId(), "-1", getVersion());
	}

	public void requestCollectPushRegId(String token, String deviceId, String userId, String version) {

		// A null or empty user id is sent as "-1", so the server always receives a UserID value.
		if (userId == null || userId.equals("")) {
			userId = "-1";
		}

		// Cached before sending, so a later bindUser or unBindUser reuses these values even if
		// this request fails.
		setToken(token);
		setDeviceId(deviceId);
		setVersion(version);

		final Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("AppID", APP_ID_B);
		postMap.put("UserID", userId);
		postMap.put("DeviceID", deviceId);

		postMap.put("Token", token);
		postMap.put("Platform", PLATFORM);
		postMap.put("Version", version);

		// The signature covers postMap plus any query parameters already in the URL; true selects
		// the push seeds in SignHelper.
		String tokens = SignHelper.getTokens(getRegUrl(), new HashMap<String, String>(), postMap, true);
		String appendChar = "";
		// A URL that already carries a query string gets "&sign=...", any other gets "?sign=...".
		if (getRegUrl().contains("?")) {
			appendChar = "&";
		} else {
			appendChar = "?";
		}

		final String url = getRegUrl() + appendChar + "sign=" + tokens;

		final AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		// deviceToken is added to params later, after the signature was computed, so it is sent
		// but not covered by the signature.
		for (String key : postMap.keySet()) {
			params.add(key, postMap.get(key));
		}
		// Headers can only be set once the access token arrives, so the POST is issued from inside
		// this callback.
		DeviceHelper.getAccessToken(JZApplication.getInstance(), new AccessTokenListener() {
			@Override
			public void onAccessTokenGot(String token) {
				client.addHeader("AccessToken", token);
				client.addHeader("Info", JZAppConfig.getClientInfo());

				String deviceToken = DeviceHelper.getDeviceToken(JZApplication.getInstance());
				// With no device token the registration is dropped and only an error is logged;
				// nothing is retried.
				if (TextUtils.isEmpty(deviceToken)) {
					DLog.e("bindDevToken", "bindDevToken 失败,token为空");
				} else {
					params.add("deviceToken", deviceToken);
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
							// The body is decoded as UTF-8 only for the debug log; a null body is
							// logged as null.
							String result = null;
							if (binaryData != null) {
								try {
									result = new String(binaryData, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									DLog.e(MiPushCollectController.TAG, e);
								}
							}
							DLog.d(MiPushCollectController.TAG, "reg request success, result: " + result);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
							String result = null;
							if (binaryData != null) {
								try {
									result = new String(binaryData, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									DLog.e(MiPushCollectController.TAG, e);
								}
							}
							DLog.d(MiPushCollectController.TAG, "reg request fail, result: " + result);
						}
					});
				}
			}
		});
	}

	/**
	 * Reports a launch for the given id; unlike registration it sends no Info header and does not
	 * need a device token.
	 */
	public void requestCollectPushLaunch(String id) {
		final Map<String, String> post = new HashMap<String, String>();
		post.put("ID", id);
		post.put("Platform", PLATFORM);

		String tokens = SignHelper.getTokens(getLaunchUrl(), new HashMap<String, String>(), post, true);
		String appendChar = "";
		if (getLaunchUrl().contains("?")) {
			appendChar = "&";
		} else {
			appendChar = "?";
		}

		final String url = getLaunchUrl() + appendChar + "sign=" + tokens;

		final AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		for (String key : post.keySet()) {
			params.add(key, post.get(key));
		}

		DeviceHelper.getAccessToken(JZApplication.getInstance(), new AccessTokenListener() {
			@Override
			public void onAccessTokenGot(String token) {
				client.addHeader("AccessToken", token);
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						DLog.d(MiPushCollectController.class.getSimpleName(), "launch success");
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						DLog.d(MiPushCollectController.class.getSimpleName(), "launch fail");
					}
				});
			}
		});
	}

	/**
	 * Private static accessors for the cached registration values, so only this class reads or
	 * writes them.
	 */
	private static void setToken(String token) {
		sToken = token;
	}

	private static String getToken() {
		return sToken;
	}

	private static void setDeviceId(String deviceId) {
		sDeviceId = deviceId;
	}

	private static String getDeviceId() {
		return sDeviceId;
	}

	private static void setVersion(String version) {
		sVersion = version;
	}

	private static String getVersion() {
		return sVersion;
	}
}
