/*
 * Weixin timeline sharing. After checking that Weixin is installed, it passes the stored content
 * and listener to WeixinUtil.startShare with WEIXIN_CIRCLE, which selects the timeline scene.
 */
package com.evlalor.jianzhi.social.service.impl;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.social.service.BaseShare;
import com.evlalor.jianzhi.social.service.MediaType;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ToastUtil;

public class WeixinCircleShare implements BaseShare {
    private static final String TAG = WeixinCircleShare.class.getSimpleName();

    /**
     * Null until setShareContent runs; with null content, WeixinUtil logs and returns without
     * sharing.
     */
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
        // If Weixin is missing, the result is only a toast and a log entry; the listener is not
        // called.
        if (!WeixinUtil.getInstance().isWeixinInstalled()) {
            ToastUtil.showToast(JZAppConfig.getAppContext(),
                JZAppConfig.getAppContext().getString(R.string.weixin_not_install));
            DLog.e(TAG, "weixin not installed, cancel weixin_circle Sharing");
            return;
        }

        WeixinUtil.getInstance().startShare(mShareContent, shareListener, MediaType.WEIXIN_CIRCLE);
    }


    @Override
    public void release() {

    }

}
