/*
 * Opens the job-message list H5 page in a NativeH5Activity for logged-in users only, redirecting
 * others to the login URD and logging the page view before launch. While the intent is built, a
 * messageType parameter from the URD is copied onto the page's load URL as a query parameter.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kerkeeplus.urd.KCUrdMetaData;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:  工作消息列表页
 */
public class JobMsgListAction extends KCBaseUrdAction<NativeH5Activity> {


    @Override
    public String defaultH5Path() {
        return "/modules/jobmsglist/jobmsglist.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        // True means a logged-out user is redirected; only the logged-in branch asks the base
        // class.
        boolean overridePendingTransition = true;
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        if (!uCenterService.isLogin()) {
            metaData.loadRedirectUrdString("evlalor://Login");
        } else {
            LogHelper.addPV("/jianzhi/message/dmlg");
            overridePendingTransition = super.shouldRedirect(metaData);
        }
        return overridePendingTransition;
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);

        String extraLoadUrl = intent.getStringExtra("extraLoadUrl");
        String messageTypeFloder = null;


        // Keys match case-insensitively and the last messageType pair wins; its value is appended
        // as given, without encoding.
        for (KCNameValuePair param : kcUrdMetaData.getParams()) {
            if (param.mKey.equalsIgnoreCase("messageType")) {
                messageTypeFloder = "messageType" + "=" + param.mValue;
            }
        }
        if (!TextUtils.isEmpty(messageTypeFloder)) {
            // Example: "jobmsglist.html" with messageType 2 becomes
            // "jobmsglist.html?messageType=2", while "jobmsglist.html?a=1" becomes
            // "jobmsglist.html?a=1&messageType=2".
            if (extraLoadUrl.contains("?")) {
                extraLoadUrl += "&" + messageTypeFloder;
            } else {
                extraLoadUrl += "?" + messageTypeFloder;
            }

        }
        intent.putExtra("extraLoadUrl", extraLoadUrl);
    }
}
