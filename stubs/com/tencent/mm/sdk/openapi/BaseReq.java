// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq.
package com.tencent.mm.sdk.openapi;

/** A request to WeChat; transaction comes back in the answer. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
