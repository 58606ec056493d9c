// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The API hands requests to the WeChat app stand-in (WXApp). WeChat answers as the real app
 * does: it starts the calling app's &lt;package&gt;.wxapi.WXEntryActivity with the answer in the
 * intent, where handleIntent reads it back.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here; the SDK checks WeChat's signature when it is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;
        private boolean mRegistered;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!WXApp.isInstalled()) {
                return false;
            }
            mAppId = appId;
            WXApp.register(appId);
            mRegistered = true;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return WXApp.isInstalled();
        }

        @Override
        public boolean openWXApp() {
            if (!WXApp.isInstalled()) {
                return false;
            }
            // Only counted here; the SDK launches WeChat.
            WXApp.opened();
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!WXApp.isInstalled() || !mRegistered || req == null) {
                return false;
            }
            // Answers at once, starting WXEntryActivity before sendReq returns, with no WeChat app
            // involved.
            BaseResp resp = WXApp.receive(req);
            if (resp == null) {
                return false;
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString("wx_app_id", mAppId);
            String packageName = mContext.getPackageName();
            Intent intent = new Intent().setClassName(packageName, packageName + ".wxapi.WXEntryActivity")
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only responses are read; the SDK also hands WeChat's requests to onReq, which this
            // stub never calls.
            if (intent == null || !intent.hasExtra("wx_resp_type")) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp;
            switch (extras.getInt("wx_resp_type")) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
