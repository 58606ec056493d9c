/*
 * Bridge handler that asks the message service to mark all of a user's messages of one type as
 * read. It sends the user id stored in shared preferences, the device token and the messageType
 * integer taken from the page's arguments.
 */
package com.evlalor.jianzhi.kerkeeapi;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.domain.ResponseResult;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.MessageService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.SharedPrefManager;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

/**
 * message 模块 kerkee api
 */
public class KCApiMessage {

    /**
     * Looked up once when the class loads and shared by every call to setMessagesReaded.
     */
    public final static MessageService mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);

    public static void setMessagesReaded(KCWebView aWebView, KCArgList aArgList) {
        String uid = SharedPrefManager.getInstance().getUserId();
        String token = DeviceHelper.getDeviceToken(JZApplication.getInstance());
        // messageType is read as an int from the JavaScript arguments and passed unchanged to the
        // service.
        int messageType = aArgList.getInt("messageType");

        mMessageService.setAllMessagesReaded(uid, messageType, token, new Response.Listener<ResponseResult>() {
            @Override
            public void onResponse(ResponseResult response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
            }
        });

    }
}
