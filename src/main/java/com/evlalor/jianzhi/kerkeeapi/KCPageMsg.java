/*
 * Message-page bridge object. Its one working call, setMsgReaded, asks the message service to mark
 * every message of the given type as read for the current user and device. On a successful
 * response it sends two broadcasts through the web view's context. refreshPage and getOptions do
 * nothing.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.content.Intent;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.ResponseResult;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.MessageService;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

public class KCPageMsg extends KCPage
{
    private static final String TAG = KCPageMsg.class.getSimpleName();
    /**
     * The service is fetched from ServiceFactory once, when the class loads, and every call shares
     * it.
     */
    public static final MessageService mMessageService = (MessageService) ServiceFactory.getService(ServiceFactory.MESSAGE_SERVICE);

    public static void setMsgReaded(final KCWebView aWebView, final KCArgList aArgList) {
        String userId = UCenterDataManger.getInstance().getUserId();
        String deviceToken = DeviceHelper.getDeviceToken(JZApplication.getInstance());
        // The message type comes straight from the page's arguments and is passed to the service
        // unchanged.
        int messageType = aArgList.getInt("messageType");
        mMessageService.setAllMessagesReaded(userId, messageType, deviceToken, new Response.Listener<ResponseResult>() {
            @Override
            public void onResponse(ResponseResult response) {
                // These broadcasts go out only on success. The error listener is empty, so a
                // failed request sends no broadcast and the page is not told.
                aWebView.getContext().sendBroadcast(new Intent("jianzhi.intent.action.UPDATE_NOTIFICATION_MESSAGE_FROM_SERVER"));
                aWebView.getContext().sendBroadcast(new Intent("jianzhi.intent.action.NOTIFICATION_MESSAGE"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {

            }
        });
    }

    @Override
    public void refreshPage(final KCWebView aWebView, final KCArgList aArgList)
    {

    }

    @Override
    public void getOptions(final KCWebView aWebView, final KCArgList aArgList)
    {
    }

    @Override
    public String getJSObjectName()
    {
        return "msgPage";
    }
}
