// Stand-in for the push SDK's ErrorCode: the result code of a command such as register.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
}
