/*
 * Receives callbacks from the WeChat SDK and completes the two flows that return here: login and
 * sharing. A successful login goes through two chained GET requests. The first exchanges the code
 * for an openid and access token; the second fetches the nickname and unionid, and the result map
 * goes to the AuthListener held by WeixinUtil. Each reported failure in that chain goes through
 * notifyAuthListenerError, which informs the listener and finishes the activity. mOpenId is
 * written by the first response and read when building the second result, so the requests must run
 * in that order. Share responses go to WeixinUtil's share listener, and the activity finishes at
 * once.
 */
package com.evlalor.jianzhi.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlalor.jianzhi.http.MyJsonRequest;
import com.evlalor.jianzhi.social.service.LoginService;
import com.evlalor.jianzhi.social.service.MediaType;
import com.evlalor.jianzhi.social.service.impl.WeixinUtil;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.MyVolley;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.KCRetryPolicyDefault;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String GET_ACCESS_TOKEN_FAILED = "获取access token失败";
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private IWXAPI mApi;
    private String mOpenId;
    private String mNickName;
    private String mUnionId;
    private PersonalInfoHttpResultListener mPersonalInfoHttpResultListener;

    {
        // One result listener is built per activity instance and reused for the profile request.
        mPersonalInfoHttpResultListener = new PersonalInfoHttpResultListener();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the SDK handle and passes it the launching intent; the SDK then calls onReq or
        // onResp on this activity.
        mApi = WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APP_ID",false);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        DLog.i(TAG,"onReq" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Auth responses do not finish here, because the activity stays alive until the token and
        // profile requests end. Share and other responses finish right away.
        StringBuilder sb = new StringBuilder();
        if(resp instanceof SendAuth.Resp){ // 微信登录认证回调
            handleAuthResp(resp);
        }else if(resp instanceof SendMessageToWX.Resp){ // 分享回调
            handleSendResp(resp);
            finish();
        } else { // 其他
            sb.append("\nerrorCode: ").append(resp.errCode)
                    .append("\ntype: ").append(resp.getType())
                    .append("\nerrStr: ").append(resp.errStr);
            DLog.i(TAG,sb.toString());
            finish();
        }
    }

    private void handleAuthResp(BaseResp resp) {
        SendAuth.Resp authResp = (SendAuth.Resp)resp;
        if(authResp.errCode == 0 ){ // 认证成功
            StringBuilder sb = new StringBuilder();
            sb.append("\nerrorCode:").append(authResp.errCode)
                    .append("\ntoken:").append(authResp.token)
                    .append("\nerrStr:").append(authResp.errStr)
                    .append("\ntransaction:").append(authResp.transaction)
                    .append("\nuserName:").append(authResp.userName)
                    .append("\nresultUrl:").append(authResp.resultUrl)
                    .append("\nstate:").append(authResp.state)
                    .append("\nexpireDate:").append(authResp.expireDate)
                    .append("\ntype:").append(authResp.getType());
            DLog.i(TAG, "weixin auth OK: \n" + sb.toString());
            // The auth response's token field holds the code that the token endpoint exchanges.
            String code = authResp.token;
            getAccessToken(code);
        } else if( authResp.errCode == -2) { // 用户取消
            notifyAuthListenerError("用户取消");
        } else { // 认证失败
            DLog.e(TAG, "weixin auth failure!" + authResp.errStr);
            notifyAuthListenerError("认证失败");
        }
    }

    public void getAccessToken(String code) {

        DLog.i(TAG,"getAccessToken - start, code:" + code);
        // An empty code only logs and returns: no listener is told and finish is not called.
        if(TextUtils.isEmpty(code)){
            DLog.e(TAG,"getAccessToken failure: code is empty");
            return;
        }
        // Builds the token-exchange URL from the app credentials and the code, with grant type
        // authorization_code.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=YOUR_WEIXIN_APP_ID" +
                "&secret=YOUR_WEIXIN_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        requestByGet(url, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
                // A null body, a missing openid or access_token key (a JSONException from
                // getString), or a network error all end in the same GET_ACCESS_TOKEN_FAILED
                // report.
                if(jsonObject!=null){
                    DLog.i(TAG, "getAccessToken - end");
                    try {
                        // Kept in a field because the profile response puts it into the result
                        // map.
                        mOpenId = jsonObject.getString("openid"); // openid
                        String accessToken = jsonObject.getString("access_token"); // access token
                        getPersonalInfo(mOpenId, accessToken);
                    } catch (JSONException e) {
                        DLog.e(TAG,e);
                        notifyAuthListenerError(GET_ACCESS_TOKEN_FAILED);
                    }
                }else {
                    DLog.e(TAG,"获取access token失败， 返回Json结果为null");
                    notifyAuthListenerError(GET_ACCESS_TOKEN_FAILED);
                }

            }
        }, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
                notifyAuthListenerError(GET_ACCESS_TOKEN_FAILED);
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });

    }

    /**
     * Every caller here passes a non-empty message; an empty one would skip the listener but still
     * finish. The listener is fetched from WeixinUtil on each call and is skipped when none is
     * active.
     */
    private void notifyAuthListenerError(String errorMsg) {
        DLog.i(TAG,"notifyAuthListenerError: " + errorMsg);
        if(!TextUtils.isEmpty(errorMsg)){
            if(WeixinUtil.getActiveAuthListener() != null){
                WeixinUtil.getActiveAuthListener().onError(errorMsg);
            }
        }
        finish();
    }

    /**
     * Handles the userinfo response. Both nickname and unionid must be present, otherwise
     * getString throws and the error path runs. finish is called after onComplete only when an
     * auth listener is active.
     */
    private class PersonalInfoHttpResultListener implements KCHttpResult.KCHttpResultListener<JSONObject>{

        @Override
        public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
            if(jsonObject!= null){
                DLog.i(TAG,"getPersonalInfo - end, nickname:");
                try {
                    mNickName = jsonObject.getString("nickname");
                    mUnionId = jsonObject.getString("unionid");
                    LoginService.AuthListener authListener = WeixinUtil.getActiveAuthListener();
                    if(authListener != null){
                        // The result map carries nickname, openid (taken from the token response)
                        // and unionid.
                        HashMap<String,Object> data = new HashMap<String,Object>();
                        data.put("nickname",mNickName);
                        data.put("openid",mOpenId);
                        data.put("unionid",mUnionId);
                        authListener.onComplete(0, data);
                        finish();
                    }
                } catch (JSONException e) {
                    DLog.e(TAG,e);
                    notifyAuthListenerError("获得微信个人信息失败");
                }
            }else {
                DLog.e(TAG,"getPersonalInfo failed. jsonObject is null");
                notifyAuthListenerError("获得微信个人信息失败");
            }
        }
    }

    /**
     * The access token and openid are the ones parsed from the token response.
     */
    public void getPersonalInfo(String openId, String accessToken){
        DLog.i(TAG,"getPersonalInfo - start. [" + openId + "]");
        String url = String.format(
                "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                accessToken,
                openId);
        requestByGet(url,mPersonalInfoHttpResultListener, new KCHttpListener() {
            @Override
            public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

            }

            @Override
            public void onHttpError(KCNetError kcNetError) {
               DLog.i(TAG,"getPersonalInfo failed"
                       + kcNetError.toString());
               notifyAuthListenerError("获得个人信息失败");
            }

            @Override
            public void onResponseHeaders(KCStatusLine kcStatusLine, KCHeaderGroup kcHeaderGroup) {

            }
        });
    }

    /**
     * Both requests share this setup: a GET with no body, a 5000 ms timeout with one retry and a
     * backoff multiplier of 1.0, and normal priority. Each is added to the shared queue from
     * MyVolley.
     */
    private void requestByGet(String url,
                                    KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
                                    KCHttpListener aListener ) {
        // method 0: GET
        MyJsonRequest jsonObjectRequest =
                new MyJsonRequest(0,url,null,aResultListener,aListener);
        KCRetryPolicyDefault retryPolicyDefault = new KCRetryPolicyDefault(5 * 1000,1,1.0f);
        jsonObjectRequest.setRetryPolicy(retryPolicyDefault);
        jsonObjectRequest.setTag(getClass().getSimpleName());
        jsonObjectRequest.setPriority(KCHttpRequest.Priority.NORMAL);
        MyVolley.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Reads the media type and share listener kept in WeixinUtil and converts the SDK error code
     * with toShareServiceError before reporting. With no active listener, the response is dropped.
     */
    private void handleSendResp(BaseResp resp) {

        SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp)resp;
        int errCode = sendResp.errCode;
        if(WeixinUtil.getActiveListener()!= null){
            MediaType mediaType = WeixinUtil.getMediaType();
            WeixinUtil.getActiveListener().onComplete(mediaType, WeixinUtil.toShareServiceError(errCode), sendResp.errStr);
        }
    }
}
