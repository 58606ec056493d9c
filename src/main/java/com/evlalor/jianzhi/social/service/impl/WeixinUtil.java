/*
 * Wrapper around the Weixin open API, created once and registered with the configured app ID.
 * startShare builds a webpage message from ShareContent, attaches a 150×150 thumbnail, records the
 * listener and target type in static fields, calls onStart and sends the request. auth records an
 * AuthListener and sends an authorization request. The share listener, auth listener and media
 * type are each single slots read back through their getters, so each new share or login replaces
 * the previous value.
 */
package com.evlalor.jianzhi.social.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.social.service.LoginService;
import com.evlalor.jianzhi.social.service.MediaType;
import com.evlalor.jianzhi.social.service.ShareConfig;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.utils.DLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinUtil {
    private final static String TAG = "WeixinUtil";
    /**
     * Created once in the constructor; every request goes through it.
     */
    private IWXAPI mApi;

    private static ShareService.ShareListener mActiveListener;
    private static LoginService.AuthListener mActiveAuthListener;
    private static WeixinUtil mInstance;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final int THUMB_SIZE = 150;

    /**
     * Set by each startShare, so getMediaType() reports the target of the latest share only.
     */
    private static MediaType mMediaType;

    /**
     * Creation is locked on the class, so two first callers cannot build two API instances.
     */
    public static WeixinUtil getInstance() {
        synchronized (WeixinUtil.class) {
            if (mInstance == null) {
                mInstance = new WeixinUtil();
            }
        }

        return mInstance;
    }

    private WeixinUtil() {
        // Registration uses the same app ID that the API was created with.
        mApi = WXAPIFactory.createWXAPI(JZAppConfig.getAppContext(), ShareConfig.WEIXIN_APP_ID);
        mApi.registerApp(ShareConfig.WEIXIN_APP_ID);
    }

    public boolean isWeixinInstalled() {
        return mApi.isWXAppInstalled();
    }

    public void startWeixinApp() {
        mApi.openWXApp();
    }

    public IWXAPI getApi() {
        return mApi;
    }


    /**
     * weixinShare webpage sapmle
     */
    public void startShare(ShareContent shareContent, ShareService.ShareListener shareListener, MediaType mediaType) {
        // Null content ends the share before the listener is stored or onStart fires, so the
        // caller gets no callback.
        if (shareContent == null) {
            DLog.e(TAG, "share content is null!");
            return;
        }

        //init WXWebpageObject
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = shareContent.title;
        msg.description = shareContent.content;
        // img is read as a local file path. A missing or unreadable file gives null, and the
        // message then goes out without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeFile(shareContent.img);
        if (thumb != null) {
            // Scales to exactly 150×150 whatever the source's aspect ratio, so a 300×600 image is
            // squashed to a square.
            thumb = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        }
        msg.setThumbImage(thumb);
        setActiveListener(shareListener);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only WEIXIN selects the chat session; every other type, WEIXIN_CIRCLE included, goes to
        // the timeline.
        if (mediaType == MediaType.WEIXIN) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        setMediaType(mediaType);
        // onStart runs before sendReq, and sendReq's boolean result is not checked, so onStart
        // fires even if the send does not go through.
        if( getActiveListener()!=null){
            getActiveListener().onStart();
        }

        mApi.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to the type, giving "webpage" followed by the
     * millisecond count; a null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Same mapping as QQUtil: 0→ERR_OK, -1 to -4 to their matching errors, and -5 or any unlisted
     * code to ERR_UNSUPPORTED.
     */
    public static ShareService.ErrCode toShareServiceError(int weixinError) {

        ShareService.ErrCode result = ShareService.ErrCode.ERR_OK;
        switch (weixinError) {
            case 0:
                result = ShareService.ErrCode.ERR_OK;
                break;
            case -1:
                result = ShareService.ErrCode.ERR_COMM;
                break;
            case -2:
                result = ShareService.ErrCode.ERR_USER_CANCEL;
                break;
            case -3:
                result = ShareService.ErrCode.ERR_SENT_FAILED;
                break;
            case -4:
                result = ShareService.ErrCode.ERR_AUTH_DENIED;
                break;
            case -5:
                result = ShareService.ErrCode.ERR_UNSUPPORTED;
                break;
            default:
                result = ShareService.ErrCode.ERR_UNSUPPORTED;
                break;
        }

        return result;
    }


    public void deleteAuth() {

    }



    /**
     * 微信登陆
     * @param listener
     */
    public void auth(final LoginService.AuthListener listener) {
        // The listener is stored before the request is sent, so it is in place before any reply
        // can arrive.
        setAuthListener(listener);
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope with a fixed state string that the authorization reply
        // carries back.
        req.scope = "snsapi_userinfo";
        req.state = "doumijianzhi";
        mApi.sendReq(req);

    }

    public IWXAPI geApi() {
        return mApi;

    }

    public static ShareService.ShareListener getActiveListener() {
        return mActiveListener;
    }

    public static void setActiveListener(ShareService.ShareListener mActiveListener) {
        WeixinUtil.mActiveListener = mActiveListener;
    }

    public static void setMediaType(MediaType mediaType) {
        WeixinUtil.mMediaType = mediaType;
    }

    public static MediaType getMediaType() {
        return mMediaType;
    }

    public static void setAuthListener(LoginService.AuthListener authListener) {
        WeixinUtil.mActiveAuthListener = authListener;
    }

    public static LoginService.AuthListener getActiveAuthListener() {
        return mActiveAuthListener;
    }
}
