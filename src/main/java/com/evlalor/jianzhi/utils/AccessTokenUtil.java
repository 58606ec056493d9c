/*
 * Wraps DeviceHelper to keep the device token valid and to fetch access tokens for the running
 * JZApplication. checkDeviceToken first installs a DeviceToken flow, then requests a new device
 * token only when the current one fails the check. The flow's hooks shape that request and pull
 * the token out of the response. getAccessToken comes in two forms: a synchronous one returning a
 * string, and one that reports through a listener.
 */
package com.evlalor.jianzhi.utils;

import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.devicefactory.devicecontext.AccessTokenListener;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenFlow;
import com.evlalor.framework.devicefactory.devicecontext.DeviceTokenResponse;
import com.evlalor.framework.devicefactory.devicecontext.RequestBuilder;
import com.evlalor.framework.devicefactory.devicecontext.TokenRequestMethod;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.kercer.kernet.http.error.KCNetError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenUtil {
    public static final String TAG = AccessTokenUtil.class.getSimpleName();

    private static class DeviceToken implements DeviceTokenFlow {

        @Override
        public void onError(KCNetError kcNetError) {

        }

        @Override
        public void onBeforeObtainDeviceToken(RequestBuilder requestBuilder) {
            // The device id already on the builder becomes the POST body under the key "key", sent
            // with the app user agent to the device-token URL.
            String deviceId = requestBuilder.getDeviceId();
            requestBuilder.setRequestMethod(TokenRequestMethod.POST);
            requestBuilder.setRequestUA(JZAppConfig.getUserAgent());
            requestBuilder.setRequestUrl(JZUrlConfig.deviceToken());
            Map<String, String> postMap = new HashMap<>();
            postMap.put("key", deviceId);
            requestBuilder.setRequestData(postMap);
        }

        @Override
        public void shouldFilterToken(DeviceTokenResponse shouldFilterToken, String result) {
            // Example: a result of {"token":"abc"} hands abc to the response object. {"token":""}
            // or a null response object leaves it untouched. {} makes getString throw a
            // JSONException that is only logged, so no token is set.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String token = object.getString("token");
                    if (!TextUtils.isEmpty(token) && shouldFilterToken != null) {
                        shouldFilterToken.setToken(token);
                    }
                } catch (JSONException e) {
                    DLog.e(TAG,e);
                }
            }
        }

        @Override
        public void onFinishInstallToken() {

        }

    }

    /**
     * 检查token，无效时重新获取
     */
    public static void checkDeviceToken() {
        // The flow is set before obtainDeviceToken so that the request-building and token-parsing
        // hooks are in place; a new instance is passed on each call.
        DeviceHelper.setDeviceTokenFlow(new DeviceToken());
        if (!DeviceHelper.checkDeviceToken(JZApplication.getInstance())) {
            DeviceHelper.obtainDeviceToken(JZApplication.getInstance());
        }
    }

    /**
     * 同步获取access token
     */
    public static String getAccessToken() {
        return DeviceHelper.getAccessToken(JZApplication.getInstance());
    }

    /**
     * 异步获取access token
     *
     * @param listener 获取token的监听
     */
    public static void getAccessToken(AccessTokenListener listener) {
        DeviceHelper.getAccessToken(JZApplication.getInstance(), listener);
    }
}
