/*
 * Plain data holder for an error returned by the server: code, name and message.
 */
package com.evlalor.jianzhi.domain;

public class ServerError {
    public int code;
    public String name;
    public String message;
}
