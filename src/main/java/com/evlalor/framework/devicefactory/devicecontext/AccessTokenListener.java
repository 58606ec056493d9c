package com.evlalor.framework.devicefactory.devicecontext;

/**
 * Gets the access token once it is known; "" when none could be obtained.
 */
public interface AccessTokenListener {
    void onAccessTokenGot(String accessToken);
}
