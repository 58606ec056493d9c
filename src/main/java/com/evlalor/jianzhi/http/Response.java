/*
 * Listener receives the parsed result; ErrorListener receives a NetError, which may be the
 * ServerError or ParseError subclass.
 */
package com.evlalor.jianzhi.http;

import com.evlalor.jianzhi.http.error.NetError;

/**
 * 服务层回调: 成功时 Listener, 失败时 ErrorListener.
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetError error);
    }
}
