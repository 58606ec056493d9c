/*
 * Weixin chat sharing, the same as WeixinCircleShare except that it passes MediaType.WEIXIN, so
 * WeixinUtil sends to the chat session scene.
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

public class WeixinShare implements BaseShare {

    private static final String TAG = "WeixinShare";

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
        // A missing Weixin app yields only a toast and a log entry; no listener callback follows.
        if (!WeixinUtil.getInstance().isWeixinInstalled()) {
            ToastUtil.showToast(JZAppConfig.getAppContext(),
                JZAppConfig.getAppContext().getString(R.string.weixin_not_install));
            DLog.e(TAG, "weixin not installed, cancel weixin Sharing");
            return;
        }

        WeixinUtil.getInstance().startShare(mShareContent, shareListener, MediaType.WEIXIN);
    }

    /**
     * Nothing is freed here; WeixinUtil's static listener is left in place.
     */
    @Override
    public void release() {
    }


}
