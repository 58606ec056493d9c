package com.evlalor.framework.devicefactory.devicecontext;

/**
 * HTTP method of the device-token request.
 */
public enum TokenRequestMethod {
    GET,
    POST
}
