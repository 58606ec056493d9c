/*
 * App identifiers and keys for the share platforms; WeixinUtil reads WEIXIN_APP_ID when it creates
 * and registers its API.
 */
package com.evlalor.jianzhi.social.service;

public class ShareConfig {
    public final static String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public final static String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

}
