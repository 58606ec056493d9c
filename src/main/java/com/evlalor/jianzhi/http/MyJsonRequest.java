/*
 * Adapts the string-based kernet request to JSON: the JSONObject body goes out as UTF-8 with a
 * JSON content type, and the string reply is parsed into a JSONObject before the caller's listener
 * sees it. The adapting listener comes from a static helper because it has to exist before the
 * super constructor call.
 */
package com.evlalor.jianzhi.http;

import android.text.TextUtils;

import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.kercer.kernet.http.request.KCStringRequest;
import com.evlalor.jianzhi.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 以 JSON 为请求体和返回值的请求. method: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 * 返回体为空时交给监听一个空 JSONObject, 不是 JSON 时交给 null.
 */
public class MyJsonRequest extends KCStringRequest {

    private static final String TAG = MyJsonRequest.class.getSimpleName();

    private final JSONObject mBody;

    public MyJsonRequest(int method, String url, JSONObject body,
                         KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                         KCHttpListener httpListener) {
        super(method, url, toStringListener(resultListener), httpListener);
        mBody = body;
    }

    @Override
    public byte[] getBody() {
        // A null body sends no body at all, which is how BaseServiceImpl's JSON GET uses this
        // class.
        return mBody == null ? null : mBody.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    private static KCHttpResult.KCHttpResultListener<String> toStringListener(
            final KCHttpResult.KCHttpResultListener<JSONObject> resultListener) {
        // A null listener stays null rather than being wrapped.
        if (resultListener == null) {
            return null;
        }
        return new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse response, String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = TextUtils.isEmpty(result) ? new JSONObject() : new JSONObject(result);
                } catch (JSONException e) {
                    // Logging is the only handling, so the call below always happens, with null
                    // after a failed parse.
                    DLog.e(TAG, e);
                }
                resultListener.onHttpResult(response, jsonObject);
            }
        };
    }
}
