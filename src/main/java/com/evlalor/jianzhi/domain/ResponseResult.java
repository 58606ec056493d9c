package com.evlalor.jianzhi.domain;

/**
 * 操作结果, error_type 为 0 表示成功.
 */
public class ResponseResult {

    public int error_type;
}
