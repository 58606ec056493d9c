package com.evlalor.framework.net;

/**
 * Why a KCImageMgr request failed.
 */
public class KCError extends Exception {

    public KCError(String message) {
        super(message);
    }

    public KCError(Throwable cause) {
        super(cause);
    }
}
