/*
 * Serializable notification with title, content, push time, a urd target and its message type held
 * as a string.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;

/**
 * 通知消息(消息列表和推送内容).
 */
public class NotificationMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String push_time;
    public String urd;
    public String message_type;
}
