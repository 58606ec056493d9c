/*
 * Error with no extra data: code stays 0 and message stays null.
 */
package com.evlalor.jianzhi.http.error;

/**
 * 返回数据解析失败.
 */
public class ParseError extends NetError {

    public ParseError() {
    }
}
