/*
 * Hosts the city picker as an H5BaseActivity page and bridges it to the CityService from
 * ServiceFactory. It exposes the located city and the currently selected city, and lets the caller
 * change the selection. The launch flag is read before super.onCreate, so showTitle already has
 * its value during base-class creation. Opened at app launch (the default), the title bar is
 * hidden.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.ServiceFactory;

public class CityActivity extends H5BaseActivity {
    private CityService mCityService;
    public static final int RQUEST_CODE_SELECT_CITY = 1;
    public static final String KEY = "city";
    public static final String COM_EVLALOR_CITY_CHANGE = "com.jianzhi.CITY_CHANGE";

    public static final String IS_FROM_LAUNCH = "is_from_launch";
    public static final int RESULT_CODE_SUCCESS = 1;
    private boolean isFromLanuch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to true when the extra is absent, which hides the title.
        isFromLanuch = getIntent().getBooleanExtra(IS_FROM_LAUNCH, true);
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; until then mCityService is null and the city methods below
        // cannot be used.
        mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (getLoadHandler() != null) {
            getLoadHandler().setRetryListener(new IRetryListener() {

                @Override
                public void onRetry(View view) {
                    // Updates the load view to the new state before reloading, so the retry shows
                    // as a fresh load.
                    LoadState state = new LoadState(1001);
                    getLoadHandler().updateLoadState(state);
                    loadData();
                }
            });
        }
    }

    public City getLocationCity() {
       return mCityService.getLocationCity();
    }

    public City getCurrentSelCity() {
       return mCityService.getCurrentCity();
    }

    /**
     * Saves the new city and broadcasts COM_EVLALOR_CITY_CHANGE only when a current city exists
     * and its id differs. For example, with current id 3, passing id 3 does nothing, while id 5 is
     * saved and broadcast. With no current city stored, nothing is saved or sent.
     */
    public void sendCityChangeBroadCast(City mCurrentCity) {
        City city = mCityService.getCurrentCity();
        if(city!=null&&mCurrentCity.id!=city.id) {
            mCityService.updateSelectedCity(mCurrentCity);
            sendBroadcast(new Intent(COM_EVLALOR_CITY_CHANGE));
        }
    }
	
	@Override
	protected boolean showTitle() {
	    return !isFromLanuch;
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	
	
}
