/*
 * Static handlers that the H5 page calls through the kerkee bridge for app settings; the two IM
 * handlers read or write the notification status held by UCenterDataManger and reply via
 * KCJSBridge.callbackJS. Each IM reply is a one-entry JSON object under the key "status", sent to
 * the callback id taken from the argument list.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.app.Activity;

import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 与设置相关的jsbridge接口
 */
public class KCApiSettings
{
    /**
     * 检查app版本更新
     * @param aWebView
     * @param aArgList
     */
    public static  void checkAPPUpdate(final KCWebView aWebView, final KCArgList aArgList)
    {


        final String callbackId = aArgList.getCallback();
    }

    /**
     * 设置im消息通知状态
     * @param aWebView
     * @param aArgList
     */
    public static  void setIMNotifyStatus(final KCWebView aWebView, final KCArgList aArgList)
    {
        Activity activity = (Activity) aWebView.getContext();

        final String callbackId = aArgList.getString("callbackId");
        String status = aArgList.getString("status");
        HashMap<String, String> callBack = new HashMap<String, String>();

        // The status string is parsed as an integer, so a missing or non-numeric value throws
        // NumberFormatException before the status is stored or any callback is sent; "0" stores 0.
        UCenterDataManger.getInstance().setIMStatus(Integer.valueOf(status));
        // The reply is the fixed value "1", confirming that the write happened, not echoing the
        // stored status.
        callBack.put("status", "1");
        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
    }

    /**
     * 获取im消息通知状态
     * @param aWebView
     * @param aArgList
     */
    public static  void getIMNotifyStatus(final KCWebView aWebView, final KCArgList aArgList)
    {
        final String callbackId = aArgList.getString("callbackId");
        HashMap<String, String> callBack = new HashMap<String, String>();

        // The stored integer is turned into text, so a stored 0 answers {"status":"0"}.
        callBack.put("status", String.valueOf(UCenterDataManger.getInstance().getIMStatus()));
        KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callBack));
    }

}
