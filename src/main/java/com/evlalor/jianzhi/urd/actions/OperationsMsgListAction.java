/*
 * Opens the operations-message list H5 page in a NativeH5Activity without any login check, logging
 * its page view right after the launch call. The intent gets hasAddPV=true, and when the URD has a
 * messageType parameter, that pair is appended to the page's load URL.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

/**
 * current:  运营消息列表页
 */
public class OperationsMsgListAction extends KCBaseUrdAction<NativeH5Activity> {

    public static final String TAG = "OperationsMsgListAction";

    @Override
    public String defaultH5Path() {
        return "/modules/operationsmsglist/operationsmsglist.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
        LogHelper.addPV("/jianzhi/message/operations");
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);

        String extraLoadUrl = intent.getStringExtra("extraLoadUrl");
        String messageTypeFloder = null;


        // Keys match case-insensitively; with several messageType pairs the last one is used, and
        // its value is not encoded.
        for (KCNameValuePair param : kcUrdMetaData.getParams()) {
            if (param.mKey.equalsIgnoreCase("messageType")) {
                messageTypeFloder = "messageType" + "=" + param.mValue;
            }
        }
        if (!TextUtils.isEmpty(messageTypeFloder)) {
            // Uses "&" when the URL already has a query, so "a.html?x=1" becomes
            // "a.html?x=1&messageType=3".
            if (extraLoadUrl.contains("?")) {
                extraLoadUrl += "&" + messageTypeFloder;
            } else {
                extraLoadUrl += "?" + messageTypeFloder;
            }

        }
        intent.putExtra("extraLoadUrl", extraLoadUrl);
    }
}
