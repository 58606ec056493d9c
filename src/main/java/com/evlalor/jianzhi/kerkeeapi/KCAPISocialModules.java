/*
 * Static handlers that H5 pages call through the kerkee bridge for social account actions.
 * bindWeixin first checks that WeChat is installed, then starts a WeChat authorization through
 * LoginService. When the listener fires, it turns the returned info map into a JSON object of
 * string values and passes it to the private overload. That overload answers the page's callbackId
 * through KCJSBridge.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.social.service.LoginService;
import com.evlalor.jianzhi.social.service.impl.WeixinUtil;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社交相关的 kerkee api
 */

public class KCAPISocialModules {

    /**
     * Log tag used when converting a map entry into JSON fails.
     */
    private static final String TAG = "KCAPISocialModules";

    public static void bindWeixin(final KCWebView aWebView, final KCArgList aArgList) {

        // The callbackId is read up front so both listener paths can answer the same JavaScript
        // callback.
        final String callbackId = aArgList.getString("callbackId");
        LoginService loginService = LoginService.getInstance();
        UCenterService ucserver = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);

        // If WeChat is missing, the user only sees a toast and the page gets no JavaScript
        // callback.
        if (!WeixinUtil.getInstance().isWeixinInstalled()) {
            ToastUtil.showToast(JZAppConfig.getAppContext(), JZAppConfig.getAppContext().getString(R.string.weixin_not_install));
            return;

        } else {
            loginService.weixinAuth(new LoginService.AuthListener() {

                @Override
                public void onError(String msg) {
                    // An authorization error still answers the page, with a null payload instead
                    // of user data.
                    bindWeixin(aWebView, callbackId, null);
                }

                @Override
                public void onComplete(int status, Map<String, Object> info) {
                    // A null info map ends here without any callback to the page.
                    if (info != null) {
                        JSONObject jsonContent = new JSONObject();
                        Iterator<Map.Entry<String, Object>> iter = info.entrySet().iterator();
                        try {
                            while (iter.hasNext()) {
                                Map.Entry<String, Object> entry = iter.next();
                                Object key = entry.getKey();
                                Object val = entry.getValue();
                                // Each value goes in through toString, so numbers and booleans
                                // reach JavaScript as strings. A null key or value throws, and the
                                // catch outside the loop logs it and stops the loop. The entries
                                // put so far are still sent at the next step.
                                jsonContent.put(key.toString(), val.toString());
                            }
                        } catch (Exception e) {
                            DLog.e(TAG, e);
                        }
                        bindWeixin(aWebView, callbackId, jsonContent);
                    }
                }
            });

        }
    }

    /**
     * Single reply point to the page: param, which may be null or partly filled, becomes the
     * result for callbackId.
     */
    private static void bindWeixin(KCWebView aWebView, String callbackId, final JSONObject param) {
        KCJSBridge.callbackJS(aWebView, callbackId, param);
    }

    public static void shareToWeiXinFriends(KCWebView aWebView, KCArgList aArgList) {

    }

    public static void shareToWeiXinCircleOfFriend(KCWebView aWebView, KCArgList aArgList) {


    }

    public static void bindQQ(KCWebView aWebView, KCArgList aArgList) {


    }

    public static void shareToQQFriends(KCWebView aWebView, KCArgList aArgList) {


    }

    public static void shareToQZone(KCWebView aWebView, KCArgList aArgList) {


    }

    public static void bindWeiBo(KCWebView aWebView, KCArgList aArgList) {


    }

}
