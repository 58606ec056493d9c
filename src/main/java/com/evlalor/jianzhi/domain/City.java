/*
 * Plain serializable city record whose public fields are filled by JSON parsing or from the local
 * City table. Two flags mark whether it is the located city and whether it is the selected city.
 */
package com.evlalor.jianzhi.domain;

import java.io.Serializable;

/**
 * 城市. 字段名与接口 JSON 和本地 City 表一致.
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public int city_code;
    public int standard_code;
    public int script_index;
    public int parent_id;
    public String name;
    public String domain;
    public String database;
    public String pinyin;
    public double longitude;
    public double latitude;
    public boolean is_location_city;
    public boolean is_selected_city;
    public String location;

    public City() {
    }
}
