/*
 * Serializable share payload, handed to the platform share activities as an intent extra.
 */
package com.evlalor.jianzhi.social.service;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareContent implements Serializable {
    /**
     * intent 中 shareContent 的键值
     */
    public static final String SHARE_CONTENT = "share_content";

    private static final long serialVersionUID = 2286435594030573196L;
    /**
     * 分享的标题
     */
    public String title;
    /**
     * 分享的内容
     */
    public String content;
    /**
     * 分享出去的图片，是图片地址
     */
    public String img;
    /**
     * 分享的原始链接
     */
    public String url;

    /**
     * True when at least one of title, content or img is non-empty. url is ignored, so content
     * that holds only a url counts as invalid.
     */
    public boolean isValid() {
        return !(TextUtils.isEmpty(title)
            && TextUtils.isEmpty(content)
            && TextUtils.isEmpty(img)
        );
    }




}
