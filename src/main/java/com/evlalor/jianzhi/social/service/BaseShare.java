/*
 * Per-platform share contract: ShareService calls initPlatform once, then setShareContent, then
 * doShare with a listener.
 */
package com.evlalor.jianzhi.social.service;

public interface BaseShare {
    void initPlatform();

    void setShareContent(ShareContent shareContent);

    void doShare(ShareService.ShareListener shareListener);

    void release();
}
