/*
 * Mutable holder for one location result. JZLocationManager fills only city code and name,
 * address, time, and rounded latitude and longitude.
 */
package com.evlalor.jianzhi.map;

public class LocationInfo {
    public String cityCode;
    /** 市name*/
    public String cityName;

    /** 地址信息，当前位置详细地址 */
    public String address;
    public double latitude;
    public double longitude;
    public double radius;
    public float speed;
    public int operationers;

    public int cityScriptIndex;

    /** 位置提供者 */
    public String provider;

    public String time;
    public int locType;
}
