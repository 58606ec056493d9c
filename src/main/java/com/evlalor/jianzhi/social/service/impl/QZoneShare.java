/*
 * QZone sharing, following the same flow as QQShare. It keeps the content from ShareService and,
 * on doShare, launches QQShareDummyActivity with that content and INTENT_KEY_IS_QQ_SHARE set to
 * false to select QZone. The listener goes into QQUtil's shared static slot and replaces any QQ
 * listener there.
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

public class QZoneShare implements BaseShare {
    private static final String TAG = QZoneShare.class.getSimpleName();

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
        // Without QQ installed, a toast is shown and the listener is never called.
        if (!QQUtil.isQQInstalled()) {
            ToastUtil.showToast(JZAppConfig.getAppContext(),
                JZAppConfig.getAppContext().getString(R.string.qq_not_install));
            DLog.e(TAG, "QQ not installed, cancel QQ Sharing");
            return;
        }

        QQUtil.setActiveListener(shareListener);
        Intent myIntent = new Intent(JZAppConfig.getAppContext(), QQShareDummyActivity.class);
        myIntent.putExtra(QQShare.INTENT_KEY_IS_QQ_SHARE, false);
        myIntent.putExtra(QQShare.INTENT_KEY_SHARE_CONTENT, mShareContent);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JZAppConfig.getAppContext().startActivity(myIntent);
    }


    /**
     * Does nothing, so the listener stays in QQUtil until another share or QQShare.release
     * replaces it.
     */
    @Override
    public void release() {

    }

}
