// Stand-in for the WeChat app on the device, as the WeChat SDK stand-in talks to it: whether it
// is installed, the requests it was sent, and how it answers them.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public final class WXApp {
    private static boolean sInstalled = true;
    private static int sAnswerCode = BaseResp.ErrCode.ERR_OK;
    private static String sAnswerText;
    private static int sNextCode = 1;
    private static final List<BaseReq> sRequests = new ArrayList<>();
    private static final List<String> sRegisteredApps = new ArrayList<>();
    private static int sOpened;

    private WXApp() {
    }

    public static synchronized boolean isInstalled() {
        return sInstalled;
    }

    public static synchronized void setInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** How the user answers the following requests: a BaseResp.ErrCode value and its text. */
    public static synchronized void setAnswer(int errCode, String errStr) {
        sAnswerCode = errCode;
        sAnswerText = errStr;
    }

    /** Requests WeChat received, oldest first. */
    public static synchronized List<BaseReq> requests() {
        return new ArrayList<>(sRequests);
    }

    public static synchronized List<String> registeredApps() {
        return new ArrayList<>(sRegisteredApps);
    }

    /** How many times an app opened WeChat. */
    public static synchronized int openCount() {
        return sOpened;
    }

    /** Installed again, answering success; forgets requests. */
    public static synchronized void reset() {
        sInstalled = true;
        sAnswerCode = BaseResp.ErrCode.ERR_OK;
        sAnswerText = null;
        sRequests.clear();
        sRegisteredApps.clear();
        sOpened = 0;
    }

    static synchronized void register(String appId) {
        if (!sRegisteredApps.contains(appId)) {
            sRegisteredApps.add(appId);
        }
    }

    static synchronized void opened() {
        sOpened++;
    }

    /** Records the request and makes WeChat's answer to it, or null for a request it does not know. */
    static synchronized BaseResp receive(BaseReq req) {
        sRequests.add(req);
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) req).state;
            if (sAnswerCode == BaseResp.ErrCode.ERR_OK) {
                auth.token = "wxcode" + sNextCode++;
            }
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else {
            return null;
        }
        resp.errCode = sAnswerCode;
        resp.errStr = sAnswerText;
        resp.transaction = req.transaction;
        return resp;
    }
}
