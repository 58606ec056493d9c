// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** WeChat's answer to a request: errCode 0 for success (see ErrCode), errStr, transaction. */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    /**
     * Package-private here, with keys only this stub reads, where the SDK's toBundle and
     * fromBundle are public.
     */
    void toBundle(Bundle bundle) {
        bundle.putInt("wx_resp_type", getType());
        bundle.putInt("wx_resp_errcode", errCode);
        bundle.putString("wx_resp_errstr", errStr);
        bundle.putString("wx_resp_transaction", transaction);
    }

    void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errcode");
        errStr = bundle.getString("wx_resp_errstr");
        transaction = bundle.getString("wx_resp_transaction");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr
                + ", transaction=" + transaction + "}";
    }
}
