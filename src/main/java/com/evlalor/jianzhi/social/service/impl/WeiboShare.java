/*
 * Weibo sharing. On doShare it starts WeiboDummyActivity with the stored content as an extra and
 * keeps the listener in this class's own static slot, separate from the QQ and Weixin slots.
 * ShareService does not register this platform on creation, so it exists only after
 * initPlatform(MediaType.WEIBO).
 */
package com.evlalor.jianzhi.social.service.impl;

import android.content.Intent;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.social.service.BaseShare;
import com.evlalor.jianzhi.social.service.ShareContent;
import com.evlalor.jianzhi.social.service.ShareService;
import com.evlalor.jianzhi.social.widget.WeiboDummyActivity;

public class WeiboShare implements BaseShare {


    public static final String INTENT_KEY_SHARE_CONTENT = "share_content";
    private ShareContent mShareContent;
    /**
     * Static, so getActiveListener() can reach the listener without a reference to this instance.
     */
    private static ShareService.ShareListener mActiveListener;

    @Override
    public void initPlatform() {

    }

    @Override
    public void setShareContent(ShareContent shareContent) {
        mShareContent = shareContent;
    }

    @Override
    public void doShare(final ShareService.ShareListener shareListener) {
        // Unlike the QQ and Weixin paths, this path makes no install check.
        Intent myIntent = new Intent(JZAppConfig.getAppContext(), WeiboDummyActivity.class);
        myIntent.putExtra(INTENT_KEY_SHARE_CONTENT, mShareContent);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JZAppConfig.getAppContext().startActivity(myIntent);
        setActiveListener(shareListener);
    }

    @Override
    public void release() {

    }


    public static ShareService.ShareListener getActiveListener() {
        return mActiveListener;
    }

    public static void setActiveListener(ShareService.ShareListener mActiveListener) {
        WeiboShare.mActiveListener = mActiveListener;
    }

}
