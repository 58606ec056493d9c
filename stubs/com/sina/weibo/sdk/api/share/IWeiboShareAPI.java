// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    /** Reads Weibo's answer from the intent it returned with; false when it holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    /** Hands the request to Weibo; false when Weibo is not installed or the app not registered. */
    boolean sendRequest(Activity activity, BaseRequest request);
}
