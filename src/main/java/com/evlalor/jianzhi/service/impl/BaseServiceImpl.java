/*
 * Base of the service singletons: each request helper builds a kernet request for one HTTP method
 * and passes it to send, which adds the headers from getHeadersForRequest, a retry policy, a tag
 * and a priority before queueing it on the shared MyVolley queue. JSON helpers use MyJsonRequest
 * and string helpers KCStringRequest. transformError and getErrorMessage turn kernet errors into
 * this app's NetError types and user-facing text.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.KCRetryPolicyDefault;
import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCAuthFailureError;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.kercer.kernet.http.request.KCStringRequest;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.http.MyJsonRequest;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ServerError;
import com.evlalor.jianzhi.utils.AccessTokenUtil;
import com.evlalor.jianzhi.utils.MyVolley;
import com.evlalor.jianzhi.utils.NetworkUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 各 Service 的请求基类: 通过 kernet 发请求, 每个请求带 User-Agent、Info、AccessToken、登录后的 cookie
 * 以及子类 getHeadersForRequest 加的头.
 */
public class BaseServiceImpl {

    /**
     * Method codes given to the request constructors, matching MyJsonRequest's mapping.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int METHOD_PUT = 2;
    private static final int METHOD_DELETE = 3;

    /** 超时 5 秒, 重试 1 次 */
    private static final int TIMEOUT_MS = 5 * 1000;

    protected BaseServiceImpl() {
    }

    /**
     * 每个请求都带的公共头. 子类可以在此基础上添加.
     */
    protected Map<String, String> getHeadersForRequest() {
        // A fresh map each call, so a subclass can add to it without affecting other requests.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", JZAppConfig.getUserAgent());
        headers.put("Info", JZAppConfig.getClientInfo());
        String accessToken = AccessTokenUtil.getAccessToken();
        // An empty token, like an empty cookie below, leaves the header out rather than sending it
        // blank.
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("AccessToken", accessToken);
        }
        // 登录后每个请求都带登录 cookie(积分、在线任务等按用户记的请求没有自己加)
        String cookie = UCenterDataManger.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /** GET, params 拼到 url 的 query 里, 返回原始字符串 */
    protected void requestByGet(String url, Map<String, String> params,
                                KCHttpResult.KCHttpResultListener<String> resultListener,
                                KCHttpListener httpListener) {
        // Defaults to attaching the common headers.
        requestByGet(url, params, true, resultListener, httpListener);
    }

    /**
     * GET, 返回原始字符串.
     *
     * @param withHeaders 是否带公共头
     */
    protected void requestByGet(String url, Map<String, String> params, boolean withHeaders,
                                KCHttpResult.KCHttpResultListener<String> resultListener,
                                KCHttpListener httpListener) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Parameters are appended after any query already in url, in the map's iteration order.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        KCStringRequest request = new KCStringRequest(METHOD_GET, builder.build().toString(),
                resultListener, httpListener);
        // Only this overload can skip the common headers; every other helper passes true.
        send(request, withHeaders);
    }

    /** GET, params 的各项拼到 url 的 query 里, 返回 JSONObject */
    protected void requestByGet(String url, JSONObject params,
                                KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                                KCHttpListener httpListener) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            // Values go through optString, so numbers become text, e.g. url "/list" with {page: 2}
            // becomes "/list?page=2".
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, params.optString(key));
            }
        }
        // MyJsonRequest gets a null body, so only the reply is treated as JSON.
        send(new MyJsonRequest(METHOD_GET, builder.build().toString(), null, resultListener, httpListener), true);
    }

    /** POST, 请求体为 JSON */
    protected void requestByPost(String url, JSONObject body,
                                 KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                                 KCHttpListener httpListener) {
        send(new MyJsonRequest(METHOD_POST, url, body, resultListener, httpListener), true);
    }

    /** POST, 请求体为表单, 返回原始字符串 */
    protected void requestByPost(String url, final Map<String, String> form,
                                 KCHttpResult.KCHttpResultListener<String> resultListener,
                                 KCHttpListener httpListener) {
        // Overriding getParams hands the form map to kernet to build the request body.
        KCStringRequest request = new KCStringRequest(METHOD_POST, url, resultListener, httpListener) {
            @Override
            protected Map<String, String> getParams() throws KCAuthFailureError {
                return form;
            }
        };
        send(request, true);
    }

    /** PUT, 请求体为 JSON */
    protected void requestByPut(String url, JSONObject body,
                                KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                                KCHttpListener httpListener) {
        send(new MyJsonRequest(METHOD_PUT, url, body, resultListener, httpListener), true);
    }

    /** DELETE, 请求体为 JSON */
    protected void requestByDeletet(String url, JSONObject body,
                                    KCHttpResult.KCHttpResultListener<JSONObject> resultListener,
                                    KCHttpListener httpListener) {
        send(new MyJsonRequest(METHOD_DELETE, url, body, resultListener, httpListener), true);
    }

    private void send(KCStringRequest request, boolean withHeaders) {
        if (withHeaders) {
            // Built per request, so a token or cookie saved since the last request is picked up.
            Map<String, String> headers = getHeadersForRequest();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Null values are skipped, since a subclass override may put them in.
                    if (entry.getValue() != null) {
                        request.addHeader(KCHeader.header(entry.getKey(), entry.getValue()));
                    }
                }
            }
        }
        request.setRetryPolicy(new KCRetryPolicyDefault(TIMEOUT_MS, 1, 1.0f));
        // The tag is the concrete service's simple name, e.g. AppManagerServiceImpl, so requests
        // of one service share a tag.
        request.setTag(getClass().getSimpleName());
        request.setPriority(KCHttpRequest.Priority.NORMAL);
        MyVolley.getRequestQueue().add(request);
    }

    /**
     * 带返回体的错误转成 ServerError(保留返回体), 其余为 NetError.
     */
    protected NetError transformError(KCNetError error) {
        // Only an error with a response body becomes ServerError; any other, or a null error,
        // becomes a NetError whose message is the error's toString or "null".
        if (error != null && error.networkResponse != null && error.networkResponse.getContent() != null) {
            return new ServerError(error.networkResponse.getContent());
        }
        return new NetError(String.valueOf(error));
    }

    /**
     * 给用户看的错误文字: 没有网络时提示网络, 服务器有 message 时用它.
     */
    protected String getErrorMessage(KCNetError error) {
        // Checked first, so offline errors always show the connection text even if a body was
        // received.
        if (!NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
            return JZApplication.getInstance().getResources().getString(R.string.connect_net_error);
        }
        NetError netError = transformError(error);
        // A ServerError without a message has an empty string and falls through to the generic
        // text.
        if (netError instanceof ServerError && !TextUtils.isEmpty(netError.message)) {
            return netError.message;
        }
        return "网络请求出错";
    }

    /**
     * 只关心错误的 KCHttpListener.
     */
    protected abstract static class ErrorOnlyListener implements KCHttpListener {

        @Override
        public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
        }

        @Override
        public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
        }
    }
}
