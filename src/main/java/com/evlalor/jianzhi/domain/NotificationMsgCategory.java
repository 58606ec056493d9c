/*
 * One message category row; Tab3Fragment chooses which list to open from message_type.
 */
package com.evlalor.jianzhi.domain;

/**
 * 一类消息的汇总: 最新一条的标题、描述、时间和未读数.
 */
public class NotificationMsgCategory {

    public String title;
    public String description;
    public String business_date;
    public int message_type;
    public int count;
}
