/*
 * Wraps DeviceContext with an Application and fetches the device token from a server when none is
 * stored. getAccessToken with a listener answers at once if an access token can be derived.
 * Otherwise it queues the listener in accessTokenListeners and starts at most one request, guarded
 * by isObtainingDeviceToken. obtainDeviceToken lets the DeviceTokenFlow shape the request.
 * DeviceTokenHttpListener then has the flow pull the token from the response, stores it, and
 * answers and removes each queued listener with a fresh access token, also after an error.
 */
package com.evlalor.framework.devicefactory.devicecontext;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.FrameWorkEnv;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kernet.KerNet;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCAuthFailureError;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.kercer.kernet.http.request.KCStringRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceContextWrapper {

    /**
     * True from the start of a request until any HTTP callback runs. It is checked under
     * synchronized(this), so concurrent callers start only one request.
     */
    private volatile boolean isObtainingDeviceToken = false;
    private DeviceContext deviceContext;
    private Application context;
    /**
     * Used as a concurrent set in which each listener maps to itself. Entries are removed during
     * iteration, which ConcurrentHashMap's iterators allow.
     */
    ConcurrentHashMap<AccessTokenListener, AccessTokenListener> accessTokenListeners =
            new ConcurrentHashMap<AccessTokenListener, AccessTokenListener>();

    public DeviceContextWrapper(Application context) {
        this.context = context;
        deviceContext = new DeviceContext();
    }

    public String getDeviceToken() {
        return deviceContext.getDeviceToken(context);
    }

    public String getAccessToken() {
        return deviceContext.getAccessToken(context);
    }

    public void getAccessToken(AccessTokenListener accessTokenListener, DeviceTokenFlow deviceTokenFlow) {
        String accessToken = getAccessToken();
        // A non-empty result means a stored token exists. With a null listener the call falls
        // through to the fetch path, so a token can still be obtained.
        if (!TextUtils.isEmpty(accessToken) && accessTokenListener != null) {
            accessTokenListener.onAccessTokenGot(accessToken);
        } else {
            if (accessTokenListener != null) {
                accessTokenListeners.put(accessTokenListener, accessTokenListener);
            }
            boolean shouldObtain = false;
            synchronized (this) {
                // If a request is already running, the listener stays queued until that request's
                // callback drains the map.
                if (!isObtainingDeviceToken && deviceTokenFlow != null) {
                    isObtainingDeviceToken = true;
                    shouldObtain = true;
                }
            }
            if (shouldObtain) {
                obtainDeviceToken(deviceTokenFlow);
            }
            // Without a flow no request can be made, so a given listener gets an empty token at
            // once and is dequeued.
            if (deviceTokenFlow == null) {
                if (accessTokenListener != null) {
                    accessTokenListener.onAccessTokenGot("");
                }
                accessTokenListeners.remove(accessTokenListener);
            }
        }
    }

    public boolean checkDeviceToken() {
        return deviceContext.checkDeviceToken(context);
    }

    public void unInstallToken() {
        deviceContext.unInstallToken(context);
    }

    private String getDeviceId() {
        return deviceContext.getDeviceId(context);
    }

    private void installDeviceToken(String deviceToken) {
        deviceContext.installToken(context, deviceToken);
    }

    public void obtainDeviceToken(final DeviceTokenFlow deviceTokenFlow) {

        // Set unconditionally, also when DeviceHelper.obtainDeviceToken calls this directly, so a
        // concurrent getAccessToken queues its listener instead of starting a second request.
        isObtainingDeviceToken = true;

        final RequestBuilder requestBuilder = new RequestBuilder();

        // Filled in before onBeforeObtainDeviceToken, so the flow receives a builder that already
        // carries the device id. The method, URL, data and user agent are read from the builder
        // afterwards.
        requestBuilder.setDeviceId(getDeviceId());

        KCStringRequest stringRequest = null;

        if (deviceTokenFlow == null) {
            Log.e("", "mDeviceTokenFlow is null");
        } else {

            if (deviceTokenFlow != null) {
                deviceTokenFlow.onBeforeObtainDeviceToken(requestBuilder);
            }

            DeviceTokenHttpListener deviceTokenHttpListener = new DeviceTokenHttpListener(deviceTokenFlow);
            // 0 = GET, 1 = POST
            switch (requestBuilder.getRequestMethod()) {
                case GET:
                    stringRequest = new KCStringRequest(0, requestBuilder.getRequestUrl(), deviceTokenHttpListener, deviceTokenHttpListener);
                    break;
                case POST:
                    stringRequest = new KCStringRequest(1, requestBuilder.getRequestUrl(), new DeviceTokenHttpListener(deviceTokenFlow), deviceTokenHttpListener) {
                        @Override
                        protected Map<String, String> getParams() throws KCAuthFailureError {
                            return requestBuilder.getRequestData();
                        }
                    };
                    break;
            }

            if (!TextUtils.isEmpty(requestBuilder.getRequestUA())) {
                stringRequest.addHeader(KCHeader.header("User-Agent", requestBuilder.getRequestUA()));
            }
            // Each request carries the framework's client info header; User-Agent is added only
            // when the builder has one.
            stringRequest.addHeader(KCHeader.header("Info", FrameWorkEnv.getClientInfo()));

            // Runs asynchronously; the results arrive in DeviceTokenHttpListener.
            KerNet.newRequestRunner(null).startAsyn(stringRequest);

        }
    }

    public class DeviceTokenHttpListener implements KCHttpResult.KCHttpResultListener<String>, KCHttpListener {

        private DeviceTokenFlow deviceTokenFlow;

        public DeviceTokenHttpListener(DeviceTokenFlow deviceTokenFlow) {
            this.deviceTokenFlow = deviceTokenFlow;
        }

        @Override
        public void onHttpResult(KCHttpResponse response, String result) {

            // Cleared before the flow and the listeners run, so a call made from inside them can
            // start a new request.
            isObtainingDeviceToken = false;

            final DeviceTokenResponse deviceTokenResponse = new DeviceTokenResponse();
            if (deviceTokenFlow != null) {
                // The flow parses the raw body and sets the token on the response; an unset or
                // empty token skips storage.
                deviceTokenFlow.shouldFilterToken(deviceTokenResponse, result);
            }
            if (!TextUtils.isEmpty(deviceTokenResponse.getToken())) {
                // The token is stored before the listener loop below, so waiting listeners get it.
                installDeviceToken(deviceTokenResponse.getToken());
                // onFinishInstallToken is handed to KCTaskExecutor instead of being called inline.
                KCTaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceTokenFlow != null) {
                            deviceTokenFlow.onFinishInstallToken();
                        }
                    }
                });
            }
            if (accessTokenListeners.size() > 0) {
                for (Map.Entry<AccessTokenListener, AccessTokenListener> entry : accessTokenListeners.entrySet()) {
                    // Each waiting listener gets a freshly derived access token, which is empty if
                    // nothing was stored.
                    entry.getValue().onAccessTokenGot(getAccessToken());
                    accessTokenListeners.remove(entry.getKey());
                }
            }
        }

        @Override
        public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
            isObtainingDeviceToken = false;
        }

        @Override
        public void onHttpError(KCNetError error) {

            if (deviceTokenFlow != null) {
                deviceTokenFlow.onError(error);
            }

            isObtainingDeviceToken = false;

            if (accessTokenListeners.size() > 0) {
                for (Map.Entry<AccessTokenListener, AccessTokenListener> entry : accessTokenListeners.entrySet()) {
                    // Listeners still get an answer after an error: an access token from an
                    // earlier stored copy, or an empty string.
                    entry.getValue().onAccessTokenGot(getAccessToken());
                    accessTokenListeners.remove(entry.getKey());
                }
            }
        }

        @Override
        public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {
            isObtainingDeviceToken = false;
        }
    }
}
