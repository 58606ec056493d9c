/*
 * Declares city lookups: the remote city list, the districts of one city by id, and the city
 * matching a located name, each delivered to listeners.
 */
package com.evlalor.jianzhi.service;

import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.http.Response;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.util.List;

public interface CityService extends BaseService {

    void getCities(KCHttpResult.KCHttpResultListener<List<City>> resultListener,
                   KCHttpListener httpListener);

    void getDistricts(int cityId,
                      Response.Listener<List<District>> listener,
                      Response.ErrorListener errorListener);

    void getLocationCity(String cityName,
                         KCHttpResult.KCHttpResultListener<City> resultListener,
                         KCHttpListener httpListener);

    /**
     * These store the located or chosen city; unlike the lookups above they take no listener and
     * return nothing.
     */
    void updateLocationCity(City locationCity);

    void updateSelectedCity(City city);

    /**
     * Synchronous getters with no listener, unlike the overload above that takes a city name and
     * answers remotely.
     */
    City getLocationCity();

    City getCurrentCity();

}
