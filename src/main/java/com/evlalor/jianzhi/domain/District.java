/*
 * Serializable district record with a nullable Long id and its list of streets, which may be null.
 * DistrictAdapter's copyFirstChild reads that list.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 区县, 带下属街道.
 */
public class District implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long id;
    public int type;
    public int script_index;
    public int parent_id;
    public String name;
    public String pinyin;
    public double longitude;
    public double latitude;
    public String location;
    public List<Street> streets;

    public District() {
    }
}
