/*
 * Holder that a DeviceTokenFlow fills with the token it parses from the server response.
 */
package com.evlalor.framework.devicefactory.devicecontext;

public class DeviceTokenResponse {
    private String token;

    String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
