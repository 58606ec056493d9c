/*
 * Answers the job-detail H5 page's getCompanyData call. It reads the contact person and the full
 * contact list from static getters on JobDetailActivity and returns them in one JSON object under
 * the keys contact_person and consulting.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.jianzhi.activity.common.JobDetailActivity;
import com.evlalor.jianzhi.utils.DLog;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼职详情界面H5 kerkee api
 */
public class KCApiDetail {

    private static final String TAG = "KCApiDetail";

    public static void getCompanyData(KCWebView aWebView, KCArgList aArgList) {
        DLog.d(TAG, "getCompanyData() contactPerson:" + JobDetailActivity.getContactPerson() + "\nallContacts:" + JobDetailActivity.getAllContact());
        try {
            // If building the JSON throws, the error is only logged and the page gets no callback.
            String callbackId = aArgList.getString("callbackId");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contact_person", JobDetailActivity.getContactPerson());
            jsonObject.put("consulting", JobDetailActivity.getAllContact());
            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
    }
}
