/*
 * Extends the framework's client-info bridge with two JS-callable handlers. One routes H5 log
 * strings by their type to event tracking or to LogHelper, and the other returns the device token
 * to a JS callback.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.text.TextUtils;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对客户端信息的接口声明
 */
public class KCApiClientInfo extends com.evlalor.framework.kerkeeapi.KCApiClientInfo {

    private static final String TAG = "KCApiClientInfo";

    /**
     * 添加Log
     *
     * @param aArgList log:日志,type:日志类型，表示是那种类型的日志(0-旧版本的log,1-pv,2-ev,3-立即上报)
     */
    public static void addLog(KCWebView aWebView, KCArgList aArgList) {
        String log = aArgList.getString("log");
        int type = aArgList.getInt("type");
        // An empty log is dropped before its type is examined.
        if (TextUtils.isEmpty(log)) {
            DLog.d("addLog","log can't null");
            return;
        }
        switch (type) {
            case 0:
                DLog.d("LogCollect", log);
                // Type 0 splits on "&" into an event ID, a label and a JSON object of attributes;
                // for example, a&b&{"k":"v"} calls event with a, b and the map {k=v}.
                String[] vs = log.split("&");
                if (vs != null) {
                    // split drops trailing empty parts, so "a&" counts as one part, and four or
                    // more parts send nothing.
                    if (vs.length == 3) {
                        try {
                            JSONObject jsonObject = new JSONObject(vs[2]);
                            Iterator<String> it = jsonObject.keys();
                            Map<String, String> map = new HashMap<String, String>();
                            // Only the first key is forwarded
                            while (it.hasNext()) {
                                String key = it.next();
                                map.put(key, jsonObject.optString(key));
                                break;
                            }

                            EventManager.event(vs[0], vs[1], map);
                        } catch (JSONException e) {
                            // Malformed JSON in the third part is logged and no event is sent.
                            DLog.e(TAG, e);
                        }
                    } else if (vs.length == 2) {
                        if (TextUtils.isEmpty(vs[1]))
                            return;
                        EventManager.event(vs[0], vs[1]);
                    } else if (vs.length == 1) {
                        EventManager.event(vs[0]);
                    }
                }
                break;
            case 1:
                // Type 1 is a page view, and a MainTabActivity host clears the referrer stack
                // first.
                if (aWebView.getContext() instanceof MainTabActivity) {
                    LogHelper.referrerStack.clear();
                }
                if (aWebView.getContext() instanceof NormalActivity) {
                    NormalActivity normalActivity = ((NormalActivity) aWebView.getContext());
                    // In a NormalActivity, the first page view only sets the flag; each later one
                    // pops the previous referrer before the page view is added.
                    if (normalActivity.isHasAddPV()) {
                        LogHelper.referrerStack.popReferrer();
                    } else {
                        normalActivity.setHasAddPV(true);
                    }
                }
                LogHelper.addPV(log);
                break;
            case 2:
                LogHelper.addEV(log);
                break;
            // Type 3 posts the log right away instead of queuing it.
            case 3:
                LogHelper.postLog(log);
                break;
            // Any type outside 0 to 3 goes to the generic addLog.
            default:
                LogHelper.addLog(log);
                break;
        }
    }

    /**
     * Replies with a deviceToken entry under the given callbackId; if the JSON put fails, the
     * error is logged and JavaScript gets no reply.
     */
    public static void getDeviceToken(KCWebView aWebView, KCArgList aArgList) {
        try {
            String callbackId = aArgList.getString("callbackId");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceToken", DeviceHelper.getDeviceToken(JZApplication.getInstance()));
            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
    }
}
