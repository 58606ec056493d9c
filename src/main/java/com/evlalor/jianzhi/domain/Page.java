/*
 * Generic page wrapper holding one list of items of type T.
 */
package com.evlalor.jianzhi.domain;

import java.util.List;

/**
 * 分页数据.
 */
public class Page<T> {

    public List<T> data;
}
