package com.evlalor.jianzhi.http;

/**
 * 页面加载状态: 1000 加载中, 1001 成功, 1002 失败, 1003 空闲.
 */
public class ResultState {

    public int resultState;

    public ResultState(int resultState) {
        this.resultState = resultState;
    }
}
