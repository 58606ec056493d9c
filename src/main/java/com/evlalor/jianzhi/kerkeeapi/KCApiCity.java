/*
 * Bridge handlers that H5 pages in a kerkee web view call to read or change the city. getOptions
 * and changeCity cast the web view's context to CityActivity and work with its located and
 * selected cities. getValidCity tries CityService's current city, then its located city, and
 * starts location only when neither has a positive id. getLoc always locates and then resolves the
 * coordinates to a city through CityService. Replies go back to JavaScript under the caller's
 * callbackId, and each location callback that replies also unregisters its listener.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.content.Intent;

import com.evlalor.gui.common.activity.BaseActivity;
import com.evlalor.jianzhi.activity.common.CityActivity;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.map.JZLocationListener;
import com.evlalor.jianzhi.map.JZLocationManager;
import com.evlalor.jianzhi.map.LocationInfo;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户选择城市
 */
public class KCApiCity {

    /**
     * 获取当前城市
     */
    public static void getOptions(KCWebView aWebView, KCArgList aArgList) {
        String callbackId = aArgList.getString("callbackId");
        // A context of any other type throws ClassCastException here; the null check only catches
        // a missing context.
        CityActivity cityActivity = (CityActivity) aWebView.getContext();
        if (cityActivity == null) {
            return;
        }
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        City city = cityActivity.getLocationCity();
        City s_City = cityActivity.getCurrentSelCity();
        // With no located city, the reply uses the Beijing entry, cityid "12" and citydomain "bj".
        if (city == null) {
            jsonMap.put("city", "北京");
            jsonMap.put("cityid", String.valueOf(12));
            jsonMap.put("citydomain", "bj");
        } else {
            jsonMap.put("city", city.name);
            jsonMap.put("cityid", String.valueOf(city.id));
            jsonMap.put("citydomain", city.domain);
        }
        // For the selected city, none gives the Beijing default, id 0 falls back to the located
        // city, and a non-zero id is used as it is. With id 0 and no located city, s_city and
        // s_citydomain are left out of the reply.
        if (s_City == null) {
            jsonMap.put("s_city", "北京");
            jsonMap.put("s_citydomain", "bj");
        } else if (s_City.id == 0 && city != null) {
            jsonMap.put("s_city", city.name);
            jsonMap.put("s_citydomain", city.domain);
        } else if (s_City.id != 0) {
            jsonMap.put("s_city", s_City.name);
            jsonMap.put("s_citydomain", s_City.domain);
        }
        // Every value is a string, cityid included, because the map is String to String.
        JSONObject jsonObject = new JSONObject(jsonMap);
        DLog.d("KCCityModules", "h5获取当前城市参数:" + jsonObject.toString());
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    /**
     * 选择城市
     */
    public static void changeCity(KCWebView aWebView, KCArgList aArgList) {
        DLog.d("KCCityModules", "用户手动选择城市:" + aArgList.toString());
        City city = new City();
        // The City is built straight from the H5 arguments citydomain, cityid and cityname.
        city.domain = aArgList.getString("citydomain");
        city.id = aArgList.getInt("cityid");
        city.name = aArgList.getString("cityname");
        CityActivity activity = (CityActivity) aWebView.getContext();
        // The city is handed back to the caller with RESULT_CODE_SUCCESS and the change is
        // broadcast. setResult must run before finish() so the caller receives the result.
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("city", city);
            activity.setResult(CityActivity.RESULT_CODE_SUCCESS, intent);
            activity.sendCityChangeBroadCast(city);
            activity.finish();
        }
    }

    /**
     * 获取有效城市ID，当前城市和定位城市都无效时重新定位
     */

    public static void getValidCity(final KCWebView aWebView, KCArgList aArgList) {
        final String callbackId = aArgList.getString("callbackId");
        // Any BaseActivity host works here. The activity is also the key under which the location
        // listener is started and later unregistered.
        final BaseActivity baseActivity = (BaseActivity) aWebView.getContext();
        // The final map is shared with the callbacks below. Only cityid is ever written, so every
        // reply is a single cityid entry.
        final HashMap<String, String> jsonMap = new HashMap<String, String>();
        final CityService cityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
        final JZLocationManager mJzLocationManager = JZLocationManager.getInstance();
        City city = cityService.getCurrentCity();
        City locationCity = cityService.getLocationCity();
        // Preference goes to the current city, then the located city, each needing a positive id.
        // For example, current id 0 with located id 5 replies cityid "5" without locating.
        if (city != null && city.id > 0) {
            jsonMap.put("cityid", Integer.toString(city.id));
            callbackJS(aWebView, callbackId, jsonMap);
        } else if (locationCity != null && locationCity.id > 0) {
            jsonMap.put("cityid", Integer.toString(locationCity.id));
            callbackJS(aWebView, callbackId, jsonMap);
        } else {  //定位
            mJzLocationManager.start(baseActivity, new JZLocationListener() {
                @Override
                public void onFailed() {
                    // A failed location replies cityid "0".
                    jsonMap.put("cityid", Integer.toString(0));
                    callbackJS(aWebView, callbackId, jsonMap);
                    mJzLocationManager.unRegisterLocationListener(baseActivity);
                }

                @Override
                public void onSuccess(final LocationInfo info) {
                    // The coordinates are sent as "latitude,longitude" to resolve the city.
                    String latlng = info.latitude + "," + info
                            .longitude;
                    cityService.getLocationCity(latlng,
                            new KCHttpResult.KCHttpResultListener<City>() {
                                @Override
                                public void onHttpResult(
                                        KCHttpResponse aResponse, City city) {
                                    // A resolved city with a positive id is returned, and the
                                    // located coordinates are copied onto it. Anything else
                                    // replies "0", the same as a failed location.
                                    if (city != null && city.id > 0) {
                                        city.latitude = info.latitude;
                                        city.longitude = info.longitude;
                                        jsonMap.put("cityid", Integer.toString(city.id));
                                    } else {
                                        jsonMap.put("cityid", Integer.toString(0));
                                    }
                                    // Replying and unregistering happen together on both the
                                    // result and the error paths, so the listener is released once
                                    // JavaScript has its answer.
                                    callbackJS(aWebView, callbackId, jsonMap);
                                    mJzLocationManager.unRegisterLocationListener(baseActivity);
                                }
                            }, new KCHttpListener() {
                                @Override
                                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                                }

                                @Override
                                public void onHttpError(KCNetError error) {
                                    // A network error also replies cityid "0".
                                    jsonMap.put("cityid", Integer.toString(0));
                                    callbackJS(aWebView, callbackId, jsonMap);
                                    mJzLocationManager.unRegisterLocationListener(baseActivity);
                                }

                                @Override
                                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                                }
                            });
                }
            });
        }
    }


    /**
     * Shared reply helper for getValidCity: it logs the map and sends it as a JSON object.
     */
    private static void callbackJS(KCWebView aWebView, String callbackId, HashMap<String, String> jsonMap) {
        JSONObject jsonObject = new JSONObject(jsonMap);
        DLog.d("KCCityModules", "h5获取当前城市参数:" + jsonObject.toString());
        KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
    }

    /**
     * 获取用户位置
     */
    public static void getLoc(final KCWebView aWebView, KCArgList aArgList) {
        DLog.d("KCCityModules", "点击定位:");
        final String callbackId = aArgList.getString("callbackId");
        // A fresh key object gives each call its own listener registration, which the callbacks
        // release with the same key.
        final Object key = new Object();
        JZLocationManager.getInstance().start(key, new JZLocationListener() {
            @Override
            public void onFailed() {
                // A failed location answers the callback with a null JSON object.
                JSONObject jsonObject = null;
                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                JZLocationManager.getInstance().unRegisterLocationListener(key);
            }

            @Override
            public void onSuccess(final LocationInfo info) {
                // The service is fetched only after a successful location; if the lookup gives
                // null, this callback sends no reply.
                CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
                String latlng = info.latitude + "," + info
                        .longitude;
                if (mCityService != null) {
                    mCityService.getLocationCity(latlng, new KCHttpResult.KCHttpResultListener<City>() {
                                @Override
                                public void onHttpResult(
                                        KCHttpResponse aResponse, City city) {
                                    // An unresolved city is reported as null, the same as a failed
                                    // location.
                                    if (city == null) {
                                        JSONObject emptyResult = null;
                                        KCJSBridge.callbackJS(aWebView, callbackId, emptyResult);
                                        JZLocationManager.getInstance().unRegisterLocationListener(key);
                                        return;
                                    }
                                    HashMap<String, String> jsonMap = new HashMap<String, String>();
                                    city.latitude = info.latitude;
                                    city.longitude = info.longitude;
                                    // The reply carries city, cityid and citydomain, the same keys
                                    // getOptions uses for the located city.
                                    jsonMap.put("city", city.name);
                                    jsonMap.put("cityid", String.valueOf(city.id));
                                    jsonMap.put("citydomain", city.domain);
                                    JSONObject jsonObject = new JSONObject(jsonMap);
                                    DLog.d("KCCityModules", "h5获取定位参数:" + jsonObject.toString());
                                    KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                                    JZLocationManager.getInstance().unRegisterLocationListener(key);
                                }
                            }, new KCHttpListener() {
                                @Override
                                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                                }

                                @Override
                                public void onHttpError(KCNetError error) {
                                    // An HTTP error also answers with null and releases the
                                    // listener.
                                    JSONObject jsonObject = null;
                                    KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                                    JZLocationManager.getInstance().unRegisterLocationListener(key);
                                }

                                @Override
                                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                                }
                            }
                    );
                }
            }
        });
    }
}
