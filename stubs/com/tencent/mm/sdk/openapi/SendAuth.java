// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth (sign in with WeChat).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
    static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    /** On success token holds the authorisation code; state echoes the request's. */
    public static class Resp extends BaseResp {
        public String token;
        public String userName;
        public String resultUrl;
        public String state;
        public int expireDate;

        @Override
        public int getType() {
            return TYPE;
        }

        /**
         * The auth fields go under keys only this stub's fromBundle reads back.
         */
        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_auth_token", token);
            bundle.putString("wx_auth_username", userName);
            bundle.putString("wx_auth_result_url", resultUrl);
            bundle.putString("wx_auth_state", state);
            bundle.putInt("wx_auth_expire", expireDate);
        }

        @Override
        void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            token = bundle.getString("wx_auth_token");
            userName = bundle.getString("wx_auth_username");
            resultUrl = bundle.getString("wx_auth_result_url");
            state = bundle.getString("wx_auth_state");
            expireDate = bundle.getInt("wx_auth_expire");
        }
    }
}
