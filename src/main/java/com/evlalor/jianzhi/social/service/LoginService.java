/*
 * Login entry point that keeps one lazily created instance and forwards Weixin authorization, and
 * its removal, to WeixinUtil.
 */
package com.evlalor.jianzhi.social.service;

import com.evlalor.jianzhi.social.service.impl.WeixinUtil;

import java.util.Map;

/**
 * 登陆相关
 */
public class LoginService {
    /**
     * Callback passed on to WeixinUtil, which keeps it in a static field readable through
     * getActiveAuthListener().
     */
    public interface AuthListener {
        void onComplete(int accountId, Map<String, Object> socialList);
        void onError(String msg);
    }

    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_OPEN_ID = "openid";
    public static final String KEY_UNION_ID = "unionid";
    public static final String KEY_NICK_NAME = "nickname";


    private static LoginService mInstance;

    /**
     * The instance is created inside the class lock, so concurrent first calls still produce only
     * one.
     */
    public static LoginService getInstance() {
        synchronized (LoginService.class) {
            if(mInstance == null) {
                mInstance = new LoginService();
            }
            return mInstance;
        }
    }


    /**
     * 微信登陆
     * @param listener
     */
    public void weixinAuth(final AuthListener listener) {
        WeixinUtil.getInstance().auth(listener);
    }


    /**
     * 微信删除授权
     */
    public void weixinDeleteAuth() {
        WeixinUtil.getInstance().deleteAuth();
    }


}
