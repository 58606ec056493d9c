/*
 * QQ friend sharing. It stores the content given by ShareService and, on doShare, launches
 * QQShareDummyActivity with that content and a flag that marks a QQ share rather than a QZone
 * share. The listener goes into the static slot that QQUtil shares with QZoneShare, so only the
 * most recent QQ or QZone share keeps its listener.
 */
package com.evlalor.jianzhi.social.service.impl;

import android.content.Intent;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.social.service.BaseShare;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.social.widget.QQShareDummyActivity;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ToastUtil;

public class QQShare implements BaseShare {
    private static final String TAG = QQShare.class.getSimpleName();

    /**
     * These intent keys are also used by QZoneShare, which sends false under
     * INTENT_KEY_IS_QQ_SHARE.
     */
    public static final String INTENT_KEY_SHARE_CONTENT = "share_content";
    public static final String INTENT_KEY_IS_QQ_SHARE = "is_qq_share";

    private ShareContent mShareContent;


    @Override
    public void initPlatform() {

    }

    @Override
    public void setShareContent(ShareContent shareContent) {
        mShareContent = shareContent;
    }


    @Override
    public void doShare(ShareService.ShareListener shareListener) {
        // When QQ is missing, the user only sees a toast and the listener gets no callback.
        if (!QQUtil.isQQInstalled()) {
            ToastUtil.showToast(JZAppConfig.getAppContext(),
                JZAppConfig.getAppContext().getString(R.string.qq_not_install));
            DLog.e(TAG, "QQ not installed, cancel QQ Sharing");
            return;
        }

        QQUtil.setActiveListener(shareListener);

        Intent myIntent = new Intent(JZAppConfig.getAppContext(), QQShareDummyActivity.class);
        myIntent.putExtra(INTENT_KEY_IS_QQ_SHARE, true);
        myIntent.putExtra(INTENT_KEY_SHARE_CONTENT, mShareContent);
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JZAppConfig.getAppContext().startActivity(myIntent);
    }

    @Override
    public void release() {
        // Clears the shared slot, which also drops a listener set by QZoneShare.
        QQUtil.setActiveListener(null);
    }



}
