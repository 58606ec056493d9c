/*
 * Holds a source key name plus two source values for recording where a visit began.
 */
package com.evlalor.jianzhi.utils.event;

/**
 * Description:记录来源
 */
public class From {
    public final static String from = "from";//判断来源
    public final static String FROM_NOTIFACATION = "系统通知";
    public final static String FROM_MESSAGE_TAB = "消息tab";
}
