/*
 * Base error for ErrorListener; content is protected, so only this package and subclasses such as
 * ServerError set it, and toString names the concrete class.
 */
package com.evlalor.jianzhi.http.error;

/**
 * 请求错误. content 是服务器返回的错误内容(若有).
 */
public class NetError {

    public int code;
    public String message;
    protected byte[] content;

    public NetError() {
    }

    public NetError(String message) {
        this.message = message;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
