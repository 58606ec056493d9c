package com.evlalor.jianzhi.domain.ucenter;

/**
 * 设置 IM 推送开关的返回.
 */
public class IMPushStatus {
}
