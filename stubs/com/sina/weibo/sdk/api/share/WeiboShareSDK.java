// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The API hands shares to the Weibo app stand-in (WeiboApp). Weibo answers as the real app does:
 * it starts the sending activity again (FLAG_ACTIVITY_SINGLE_TOP, so it arrives in onNewIntent)
 * with the answer in the intent, where handleWeiboResponse reads it back.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(appKey);
    }

    private static class Api implements IWeiboShareAPI {
        private final String mAppKey;
        private boolean mRegistered;

        Api(String appKey) {
            mAppKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return WeiboApp.isInstalled();
        }

        @Override
        public boolean registerApp() {
            mRegistered = WeiboApp.isInstalled() && mAppKey != null && !mAppKey.isEmpty();
            return mRegistered;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("weibo_resp_errcode") || handler == null) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("weibo_resp_errcode", 2);
            response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
            response.transaction = intent.getStringExtra("weibo_resp_transaction");
            handler.onResponse(response);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            if (!WeiboApp.isInstalled() || !mRegistered || request == null) {
                return false;
            }
            BaseResponse response = WeiboApp.receive(request);
            Intent intent = new Intent(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("weibo_resp_errcode", response.errCode)
                    .putExtra("weibo_resp_errmsg", response.errMsg)
                    .putExtra("weibo_resp_transaction", response.transaction);
            activity.startActivity(intent);
            return true;
        }
    }
}
