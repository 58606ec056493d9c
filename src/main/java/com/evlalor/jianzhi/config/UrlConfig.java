/*
 * Collects the base host and API addresses for the test, online and Web6 environments, plus a
 * default subscription page address.
 */
package com.evlalor.jianzhi.config;

public class UrlConfig {
    /**
     * 测试环境地址
     */
    public static final String HOST_TEST = "http://mobds.test.example/";
    /**
     * Each BASE_API value appends "datashare/" to its host. BASE_API_WEB6 is written out in full
     * on the MASTER_WEB6 host instead of being built from HOST_WEB6.
     */
    public static final String BASE_API_TEST = HOST_TEST + "datashare/";
    public static final String MASTER_TEST = "mobds.test.example";

    /**
     * 线上环境地址
     */
    public static final String HOST_ONLINE = "http://mobds.online.example/";
    public static final String BASE_API_ONLINE = HOST_ONLINE + "datashare/";
    public static final String IMAGE_PREFIX_ONLINE = "http://image.static.example/";
    public static final String MASTER_ONLINE = "mobds.master.example";

    /**
     * Web6
     */
    public static final String HOST_WEB6 = "http://mobtestweb6.web6.example/";
    public static final String MASTER_WEB6 = "mobileweb6.web6.example";
    public static final String BASE_API_WEB6 = "http://mobileweb6.web6.example/datashare/";

    /**
     * The only non-final field. It starts at the online API, and code that reads it later sees any
     * value assigned to it at runtime.
     */
    public static String baseApi = BASE_API_ONLINE;

    /**
     * 订阅默认地址
     */
    public static final String DING_YUE_DEFAULT_URL = "http://sta.static.example/ng/app/che/c2c_app/index.html#app/che/c2c_app/view/list.js";
}
