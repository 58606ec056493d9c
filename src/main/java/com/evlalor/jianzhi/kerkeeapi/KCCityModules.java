/*
 * Handles city calls from the city-selection web page through the JS bridge. getOptions reports
 * the located city and the currently selected city from the hosting CityActivity. changeCity hands
 * the picked city back to that activity's caller and closes it. getPosition starts a location fix,
 * resolves it to a city through the city service and sends that city to the page. Replies go back
 * through KCJSBridge.callbackJS using the callbackId argument.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.content.Intent;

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
 * City
 */

public class KCCityModules
{
    /**
     * Requires the web view's context to be a CityActivity. When no located city is known, it is
     * replaced by a fixed default (id 12, domain "bj"). When the selected city is missing, it is
     * replaced by the located city, or by that same default.
     */
    public static void getOptions(final KCWebView aWebView, final KCArgList aArgList)
    {
        String callbackId = aArgList.getString("callbackId");

        CityActivity cityActivity = (CityActivity)aWebView.getContext();
        if (cityActivity != null)
        {
            HashMap<String, String> jsonMap = new HashMap<>();

            City city = cityActivity.getLocationCity();
            City s_City  = cityActivity.getCurrentSelCity();

            if (city == null)
            {
                jsonMap.put("city",  "北京" );
                jsonMap.put("cityid", String.valueOf(12));
                jsonMap.put("citydomain","bj");
            }
            else
            {
                jsonMap.put("city",  city.name);
                jsonMap.put("cityid", String.valueOf(city.id));
                jsonMap.put("citydomain",city.domain);
            }

            // A selected city with id 0 is treated the same as no selection.
            if (s_City == null || (s_City != null && s_City.id == 0))
            {
                if (city == null)
                {
                    jsonMap.put("s_city", "北京" );
                    jsonMap.put("s_citydomain","bj");
                }
                else
                {
                    jsonMap.put("s_city", city.name);
                    jsonMap.put("s_citydomain", city.domain);
                }
            }
            else
            {
                jsonMap.put("s_city", s_City.name);
                jsonMap.put("s_citydomain", s_City.domain);
            }

            // Every value is a string, cityid included, so the page receives "12" rather than the
            // number 12.
            JSONObject jsonObject = new JSONObject(jsonMap);

            DLog.d("KCCityModules", "h5获取当前城市参数:" + jsonObject.toString());
            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
        }
    }

    /**
     * Builds a City from citydomain, cityid and cityname, sets it as the activity result with code
     * 1, broadcasts the change, then finishes. The result is set before finish so that the caller
     * receives it.
     */
    public static void changeCity(final KCWebView aWebView, final KCArgList aArgList)
    {
        DLog.d("KCCityModules", "用户手动选择城市:" + aArgList.toString());

        City city = new City();
        city.domain = aArgList.getString("citydomain");
        city.id  = aArgList.getInt("cityid");
        city.name = aArgList.getString("cityname");

        CityActivity cityActivity = (CityActivity)aWebView.getContext();
        if (cityActivity != null)
        {
            Intent intent = new Intent();
            intent.putExtra("city", city);
            cityActivity.setResult(1, intent);
            cityActivity.sendCityChangeBroadCast(city);
            cityActivity.finish();
        }
    }

    public static void getPosition(final KCWebView aWebView,final KCArgList aArgList){

        DLog.d("KCCityModules", "点击定位:");
        final String callbackId = aArgList.getString("callbackId");
        // A fresh object identifies this request's listener, so each reply path unregisters
        // exactly this one.
        final Object key = new Object();
        JZLocationManager.getInstance().start(key,new JZLocationListener() {
            @Override
            public void onSuccess(final LocationInfo info) {
                // The city service is fetched under the JOB_SERVICE key. If that returns null,
                // nothing further happens for this fix.
                final CityService mCityService = (CityService) ServiceFactory.getService(ServiceFactory.JOB_SERVICE);
                // The coordinates are joined as "latitude,longitude"; for example, 39.9 and 116.4
                // become "39.9,116.4".
                String latlng = info.latitude + "," + info.longitude;

                if (mCityService != null){
                    mCityService.getLocationCity(latlng, new KCHttpResult.KCHttpResultListener<City>() {
                        @Override
                        public void onHttpResult(KCHttpResponse aResponse, City city) {
                            HashMap<String, String> jsonMap = new HashMap<>();
                            // 如果是定位成功，将定位的经纬度同步到本地
                            city.latitude = info.latitude;
                            city.longitude = info.longitude;
                            // The city is stored with the fix's coordinates, so the saved located
                            // city carries them.
                            mCityService.updateLocationCity(city);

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

                            // Passing null tells the page the lookup failed. The typed variable
                            // makes the call resolve to the JSONObject overload.
                            JSONObject jsonObject = null;
                            KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                            JZLocationManager.getInstance().unRegisterLocationListener(key);

                        }

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                        }
                    });
                }


            }

            @Override
            public void onFailed() {

                // A location failure is answered the same way as a failed city lookup: a null
                // reply, then the listener is unregistered.
                JSONObject jsonObject = null;
                KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
                JZLocationManager.getInstance().unRegisterLocationListener(key);
            }
        });

    }
}
