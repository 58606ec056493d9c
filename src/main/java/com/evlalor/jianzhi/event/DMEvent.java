package com.evlalor.jianzhi.event;

/**
 * IM 事件总线上的应用事件.
 */
public class DMEvent {

    /**
     * 有 IM 未读消息变化, 订阅者据此刷新未读数.
     */
    public static class OnReceiveUnreadImEvent {
    }
}
