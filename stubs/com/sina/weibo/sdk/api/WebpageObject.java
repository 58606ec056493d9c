// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject.
package com.sina.weibo.sdk.api;

/** A web page to share; defaultText is the post's text. */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
