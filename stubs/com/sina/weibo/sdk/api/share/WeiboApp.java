// Stand-in for the Weibo app on the device, as the Weibo SDK stand-in talks to it: whether it
// is installed, the share requests it was sent, and how the user answers them.
package com.sina.weibo.sdk.api.share;

import java.util.ArrayList;
import java.util.List;

public final class WeiboApp {
    private static boolean sInstalled = true;
    private static int sAnswerCode;
    private static String sAnswerText;
    private static final List<BaseRequest> sRequests = new ArrayList<>();

    private WeiboApp() {
    }

    public static synchronized boolean isInstalled() {
        return sInstalled;
    }

    public static synchronized void setInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** How the user answers the following shares: 0 done, 1 cancelled, 2 failed, with a text. */
    public static synchronized void setAnswer(int errCode, String errMsg) {
        sAnswerCode = errCode;
        sAnswerText = errMsg;
    }

    public static synchronized List<BaseRequest> requests() {
        return new ArrayList<>(sRequests);
    }

    public static synchronized void reset() {
        sInstalled = true;
        sAnswerCode = 0;
        sAnswerText = null;
        sRequests.clear();
    }

    static synchronized BaseResponse receive(BaseRequest request) {
        sRequests.add(request);
        BaseResponse response = new BaseResponse();
        response.errCode = sAnswerCode;
        response.errMsg = sAnswerText;
        response.transaction = request.transaction;
        return response;
    }
}
