// Stand-in for the QQ app on the device, as the QQ Connect SDK stand-in talks to it: whether
// it is installed, the share requests it was sent, and how the user answers them.
package com.tencent.tauth;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class QQApp {

    public enum Answer {
        COMPLETE, CANCEL, ERROR
    }

    /** One share request: to QQ or to Qzone, with the parameters the app passed. */
    public static final class Request {
        public final String appId;
        public final boolean toQzone;
        public final Bundle params;

        Request(String appId, boolean toQzone, Bundle params) {
            this.appId = appId;
            this.toQzone = toQzone;
            this.params = params;
        }
    }

    private static boolean sInstalled = true;
    private static Answer sAnswer = Answer.COMPLETE;
    private static final List<Request> sRequests = new ArrayList<>();

    private QQApp() {
    }

    public static synchronized boolean isInstalled() {
        return sInstalled;
    }

    /** The SDK's view only: the app's own QQUtil.isQQInstalled asks the package manager. */
    public static synchronized void setInstalled(boolean installed) {
        sInstalled = installed;
    }

    public static synchronized void setAnswer(Answer answer) {
        sAnswer = answer;
    }

    public static synchronized Answer answer() {
        return sAnswer;
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(sRequests);
    }

    public static synchronized void reset() {
        sInstalled = true;
        sAnswer = Answer.COMPLETE;
        sRequests.clear();
    }

    static synchronized void add(Request request) {
        sRequests.add(request);
    }
}
