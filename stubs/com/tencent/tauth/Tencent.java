// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (share to QQ and Qzone).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A share goes to the QQ app stand-in (QQApp), which records it and answers the listener on the
 * main thread as the user did: complete ({"ret":0}), cancel, or an error. With QQ not
 * installed the listener gets an error. After releaseResource no answer is delivered.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    static final int ERROR_NOT_INSTALLED = -6;

    private final String mAppId;
    private boolean mReleased;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(false, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(true, params, listener);
    }

    public void releaseResource() {
        mReleased = true;
    }

    /**
     * Reads an answer that came back as an activity result (the stand-in's answers come straight
     * to the listener, so there is one only when a run or test made it); false when there is none.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) || data == null
                || !data.hasExtra("qq_answer") || listener == null) {
            return false;
        }
        answer(QQApp.Answer.valueOf(data.getStringExtra("qq_answer")), listener);
        return true;
    }

    private void share(boolean toQzone, Bundle params, final IUiListener listener) {
        final QQApp.Answer answer;
        if (!QQApp.isInstalled()) {
            answer = null;
        } else {
            QQApp.add(new QQApp.Request(mAppId, toQzone, new Bundle(params)));
            answer = QQApp.answer();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mReleased || listener == null) {
                    return;
                }
                if (answer == null) {
                    listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
                } else {
                    answer(answer, listener);
                }
            }
        });
    }

    private static void answer(QQApp.Answer answer, IUiListener listener) {
        switch (answer) {
            case COMPLETE:
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
                break;
            case CANCEL:
                listener.onCancel();
                break;
            default:
                listener.onError(new UiError(-1, "share failed", null));
                break;
        }
    }
}
