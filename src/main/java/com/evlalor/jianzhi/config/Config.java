/*
 * Holds shared app-wide static settings: a mutable first-start flag and a fixed city selection
 * page address.
 */
package com.evlalor.jianzhi.config;

public class Config {
    /**
     * 首次启动
     **/
    public static boolean isFirstStart = true;

    /**
     * 城市选择
     */
    public static final String cityUrl = "http://sta.static.example/ng/app/che/c2c_app/index.html#app/che/c2c_app/view/city.js";
}
