/*
 * Serializable filter option with a display name and a value, plus copies of its category's field,
 * choice type and name.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;

/**
 * 筛选项. field、choice_type、filter_category_name 取自所属的 Filter.
 */
public class FilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
    public String field;
    public int choice_type;
    public String filter_category_name;

    public FilterItem() {
    }
}
