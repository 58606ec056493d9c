/*
 * Serves city data to callers. The city list and the location city come from the server through
 * requestByGet, districts come from CityManager's local store, and the selected city is read from
 * and written to CityManager. The location city lives in mLocationCity on the single shared
 * instance and is also handed to CityManager. getLocationCity() therefore returns it only after
 * updateLocationCity has run in this process, either called directly or after a coordinate lookup
 * that matched a local city.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;

import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.db.city.CityManager;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.DLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 城市: 城市、区县、街道来自本地城市库(CityManager), 定位城市由服务器按经纬度给出.
 */
public class CityServiceImpl extends BaseServiceImpl implements CityService {

    private static final String TAG = CityServiceImpl.class.getSimpleName();

    private static CityServiceImpl instance;

    /** 本次运行中定位到的城市 */
    private City mLocationCity;

    private CityServiceImpl() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public static synchronized CityServiceImpl getInstance() {
        if (instance == null) {
            instance = new CityServiceImpl();
        }
        return instance;
    }

    @Override
    public void getCities(final KCHttpResult.KCHttpResultListener<List<City>> resultListener,
                          KCHttpListener httpListener) {
        // The null is cast to Map so the Map-taking overload of requestByGet is chosen.
        requestByGet(JZUrlConfig.getCities(), (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    // Parses the body as a JSON array of City. A malformed body is only logged and
                    // resultListener is never called, so the caller gets no callback at all.
                    List<City> cities = new Gson().fromJson(aResult, new TypeToken<List<City>>() { }.getType());
                    if (resultListener != null) {
                        resultListener.onHttpResult(aResponse, cities);
                    }
                } catch (JsonSyntaxException e) {
                    DLog.e(TAG, e);
                }
            }
        }, httpListener);
    }

    /**
     * 从本地城市库读出该城市的区县(带街道). 读不到时回调 errorListener.
     */
    @Override
    public void getDistricts(int cityId, final Response.Listener<List<District>> listener,
                             final Response.ErrorListener errorListener) {
        // Converts cityId to its decimal string, for example 110 to "110", because CityManager
        // takes the id as a string.
        CityManager.getDistrictsByCityId(String.valueOf(cityId), new Response.Listener<List<District>>() {
            @Override
            public void onResponse(List<District> districts) {
                if (districts != null) {
                    if (listener != null) {
                        listener.onResponse(districts);
                    }
                } else if (errorListener != null) {
                    errorListener.onErrorResponse(new NetError("区域数据读取失败"));
                }
            }
        });
    }

    /**
     * 按经纬度("纬度,经度")问服务器所在城市. 本地城市库有这个城市时交给监听库里的那一行,
     * 并记为定位城市. 返回内容解析不了时不回调结果.
     */
    @Override
    public void getLocationCity(String latlng, final KCHttpResult.KCHttpResultListener<City> resultListener,
                                KCHttpListener httpListener) {
        // Uri.encode also leaves commas and dots unescaped, so "39.9,-116.4" is appended
        // unchanged, while spaces and other symbols are percent-encoded.
        String url = JZUrlConfig.getLocationCity() + Uri.encode(latlng, ",.");
        requestByGet(url, (Map<String, String>) null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                City city;
                try {
                    city = new Gson().fromJson(aResult, City.class);
                } catch (JsonSyntaxException e) {
                    DLog.e(TAG, e);
                    return;
                }
                // Gson returns null for a null body; that case is logged and dropped without a
                // callback.
                if (city == null) {
                    DLog.e(TAG, "getLocationCity: empty response");
                    return;
                }
                // The server's city is replaced by the local row with the same id. Only a match is
                // saved as the location city; an unmatched city is still passed to the listener
                // but is not remembered.
                City stored = CityManager.getCityByid(String.valueOf(city.id));
                if (stored != null) {
                    city = stored;
                    updateLocationCity(city);
                }
                if (resultListener != null) {
                    resultListener.onHttpResult(aResponse, city);
                }
            }
        }, httpListener);
    }

    @Override
    public void updateLocationCity(City locationCity) {
        // Sets the in-memory value read by getLocationCity() before handing the city to
        // CityManager; a null argument sets that value to null.
        mLocationCity = locationCity;
        CityManager.getInstance().updateLocationCity(locationCity);
    }

    @Override
    public void updateSelectedCity(City city) {
        CityManager.getInstance().updateSelectedCity(city);
    }

    /**
     * @return 定位到的城市, 还没有定位时为 null
     */
    @Override
    public City getLocationCity() {
        return mLocationCity;
    }

    /**
     * @return 用户选择的城市, 没有选择过时为默认城市
     */
    @Override
    public City getCurrentCity() {
        // Reads from CityManager on every call, unlike getLocationCity(), which returns the field
        // cached in this instance.
        return CityManager.getSelectedCity();
    }
}
