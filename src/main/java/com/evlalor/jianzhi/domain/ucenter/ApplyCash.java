/*
 * Carries one boolean flag, read through getIs_auth; the class offers no setter.
 */
package com.evlalor.jianzhi.domain.ucenter;

/**
 * 提现信息. is_auth 表示是否已实名认证.
 */
public class ApplyCash {

    private boolean is_auth;

    public boolean getIs_auth() {
        return is_auth;
    }
}
