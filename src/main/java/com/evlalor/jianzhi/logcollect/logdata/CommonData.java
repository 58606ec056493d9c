/*
 * Collects device, channel and location-city attributes once, when the object is built, and
 * renders them into one semicolon-separated key=value string that toString returns. The
 * constructor runs initCommonData and then initCommonStr, so the string is formatted from the
 * fields just gathered. The result is cached in finalCommonStr, so a changed field shows only
 * after initCommonStr is called again. Blank values are written as "-" by emptyStringReturn, which
 * UUIDData also uses.
 */
package com.evlalor.jianzhi.logcollect.logdata;

import android.graphics.Point;
import android.text.TextUtils;

import com.evlalor.framework.devicefactory.DeviceHelper;
import com.evlalor.framework.utils.SIMCardInfo;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.DeviceUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;

/**
 * 通用参数
 * <p/>
 * ca_platform | ca_source | device_token | device_mac | device_operator | device_cpu | device_ram |
 * device_width | device_height | device_imsi | device_imei | device_manufacturer | device_model | ad_type
 * | city | third_auth
 */
public class CommonData {

    /**
     * Cached output of initCommonStr; toString returns it without rebuilding it.
     */
    private String finalCommonStr;

    private String ca_platform;

    private String ca_source;

    private String device_token;

    private String device_mac;

    private String device_operator;

    private String device_cpu;

    private String device_ram;

    private int device_width;

    private int device_height;

    private String device_imsi;

    private String device_imei;

    private String device_manufacturer;

    private String device_model;

    private int ad_type;

    private String city;

    private int third_auth;

    public CommonData() {
        initCommonData();
        initCommonStr();
    }

    /**
     * All lookups run before any field is assigned, so an exception in one of them (for example, a
     * null CityService) leaves every field null or 0. String.format then writes those as "null" or
     * 0.
     */
    private void initCommonData() {
        try {
            String device_manufacturer = DeviceUtil.getManufacturerInfo();
            Point wp = DeviceUtil.getWindowSize(JZApplication.getInstance());
            String imsi = DeviceUtil.getImsi();
            String imei = DeviceUtil.getDeviceImei(JZApplication.getInstance());
            CityService service = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
            City locationCity = service.getLocationCity();

            this.ca_platform = "6";
            this.ca_source = emptyStringReturn(JZAppConfig.getChannelId());
            this.device_token = emptyStringReturn(DeviceHelper.getDeviceToken(JZApplication.getInstance()));
            this.device_mac = emptyStringReturn(DeviceUtil.getDeviceMACAddress(JZApplication.getInstance()));
            this.device_operator = emptyStringReturn(SIMCardInfo.getProvidersName());
            this.device_cpu = emptyStringReturn(DeviceUtil.getCpuName());
            this.device_ram = emptyStringReturn(DeviceUtil.getTotalMemory());
            this.device_width = wp.x;
            this.device_height = wp.y;
            this.device_imsi = emptyStringReturn(imsi);
            this.device_imei = emptyStringReturn(imei);
            this.device_manufacturer = emptyStringReturn(device_manufacturer);
            this.device_model = emptyStringReturn(DeviceUtil.getDeviceModel());
            this.ad_type = 0;
            // Uses the located city's id, or "-" when no location city is known.
            this.city = locationCity == null ? "-" : String.valueOf(locationCity.id);
            this.third_auth = 0;
        } catch (Exception e) {
            DLog.e("commondata", e);
        }
    }

    /**
     * The 16 placeholders match the 16 arguments in order, and %s also prints the int fields. For
     * example, ad_type 0 gives "ad_type=0" and device_width 1080 gives "device_width=1080".
     */
    public void initCommonStr() {
        String common = "ca_platform=%s;ca_source=%s;device_token=%s;device_mac=%s;device_operator=%s;device_cpu=%s;device_ram=%s;" +
                "device_width=%s;device_height=%s;device_imsi=%s;device_imei=%s;device_manufacturer=%s;device_model=%s;ad_type=%s;" +
                "city=%s;third_auth=%s";
        this.finalCommonStr = String.format(common, this.ca_platform, this.ca_source,
                this.device_token, this.device_mac, this.device_operator, this.device_cpu, this.device_ram,
                this.device_width, this.device_height, this.device_imsi, this.device_imei, this.device_manufacturer,
                this.device_model, this.ad_type, this.city, this.third_auth);
    }

    @Override
    public String toString() {
        return finalCommonStr;
    }

    /**
     * TextUtils.isEmpty treats both null and zero-length strings as blank, so null and "" both
     * become "-", while "abc" is returned unchanged.
     */
    public static String emptyStringReturn(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }

}
