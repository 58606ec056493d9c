/*
 * Serializable street record kept in public mutable fields, linked upward through parent_id and
 * carrying its name, pinyin and coordinates.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;

/**
 * 街道.
 */
public class Street implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long id;
    public int type;
    public int script_index;
    public long parent_id;
    public String name;
    public String pinyin;
    public double longitude;
    public double latitude;
    public String location;

    public Street() {
    }
}
