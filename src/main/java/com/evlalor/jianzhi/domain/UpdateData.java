package com.evlalor.jianzhi.domain;

/**
 * 版本更新检查的结果.
 */
public class UpdateData {
}
