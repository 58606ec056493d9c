/*
 * Serializable filter category holding its field, its choice and column types, and the list of
 * items it offers.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 列表筛选项分类. choice_type 1 为单选.
 */
public class Filter implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String field;
    public int choice_type;
    public int column_type;
    public List<FilterItem> filter_items;
}
