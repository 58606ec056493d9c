/*
 * List adapter for choosing a city. Position 0 is the located-city row, position 1 is a tips row,
 * and every later position is a city row. All three row kinds inflate the same layout and toggle
 * its three containers. The located city and the current city both come from CityService. A city
 * row shows the current-city icon when its id matches the current city's id. An optional
 * LocationListener is called each time row 0 is bound, so the caller can update that row.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.base.MBaseAdapter;
import com.evlalor.jianzhi.domain.City;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.utils.ServiceFactory;

import java.util.List;

/**
 * 选择城市
 */
public class CityAdapter extends MBaseAdapter<City> {

    //view type
    public static final int VIEW_TYPE_LOCATION = 0;
    public static final int VIEW_TYPE_TIPS = 1;
    public static final int VIEW_TYPE_CITY_DATA = 2;
    /**
     * The count matches the three type constants. The list recycles views per type, so a
     * convertView always carries the holder fields that its own type filled in.
     */
    private int VIEW_TYPE_COUNT = 3;

    private CityService mCityService;
    private LocationListener mLocationListener;

    public CityAdapter(Activity context, List<City> datas) {
        super(context, datas);
        mCityService = (CityService) ServiceFactory.getService(ServiceFactory.CITY_SERVICE);
    }

    public void setOnLocationListener(LocationListener locationListener) {
        this.mLocationListener = locationListener;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 0 and position 1 gives 1. Any position from 2 on, for example 5, gives
        // VIEW_TYPE_CITY_DATA.
        return position >= 2 ? VIEW_TYPE_CITY_DATA : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        // A new holder is built on every call but stored only when a view is inflated. Recycled
        // views keep the holder from their first inflation.
        ViewHolder viewHolder = new ViewHolder();
        if (viewType == VIEW_TYPE_LOCATION) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_city_item, null);
                viewHolder.mLocationCityName = (TextView) convertView.findViewById(R.id.mLocationCityName);
                viewHolder.mLoading = (ProgressBar) convertView.findViewById(R.id.mLoading);
                viewHolder.mCurrentCityIcon = (ImageView) convertView.findViewById(R.id.mCurrentCityIcon);
                convertView.setTag(viewHolder);
            }
            // All three containers are set on every bind because one layout backs every type.
            convertView.findViewById(R.id.mLocationCityContainer).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.mTipsContainer).setVisibility(View.GONE);
            convertView.findViewById(R.id.mCityContainer).setVisibility(View.GONE);
            ViewHolder viewHolder1 = (ViewHolder) convertView.getTag();
            if(mLocationListener != null){
                // The listener is called on every bind of row 0 and gets the row view. The
                // located-city name is then written just after it returns.
                mLocationListener.onReceiveLocation(position,convertView,parent);
            }
            City city = mCityService.getLocationCity();
            // When no city has been located, the row shows a failure message in place of a name.
            if(city != null)
            viewHolder1.mLocationCityName.setText(city.name);
            else
            viewHolder1.mLocationCityName.setText("定位城市失败");
           
            
         
        } else if (viewType == VIEW_TYPE_TIPS) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_city_item, null);
                viewHolder.mLocationCityName = (TextView) convertView.findViewById(R.id.mLocationCityName);
                viewHolder.mCurrentCityIcon = (ImageView) convertView.findViewById(R.id.mCurrentCityIcon);
                convertView.setTag(viewHolder);
            }
            convertView.findViewById(R.id.mLocationCityContainer).setVisibility(View.GONE);
            convertView.findViewById(R.id.mTipsContainer).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.mCityContainer).setVisibility(View.GONE);
            
          
        } else if (viewType == VIEW_TYPE_CITY_DATA) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_city_item, null);
                viewHolder.mCityName = (TextView) convertView.findViewById(R.id.mCityName);
                viewHolder.mCurrentCityIcon = (ImageView) convertView.findViewById(R.id.mCurrentCityIcon);
                convertView.setTag(viewHolder);
            }
            convertView.findViewById(R.id.mLocationCityContainer).setVisibility(View.GONE);
            convertView.findViewById(R.id.mTipsContainer).setVisibility(View.GONE);
            convertView.findViewById(R.id.mCityContainer).setVisibility(View.VISIBLE);
            ViewHolder viewHolder1 = (ViewHolder) convertView.getTag();
            City currentCity = mCityService.getCurrentCity();
            City city = (City) getItem(position);
            // Cities are compared by id. If there is no current city, no row shows the icon.
            if (currentCity != null && city.id == currentCity.id) {
                viewHolder1.mCurrentCityIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.mCurrentCityIcon.setVisibility(View.GONE);
            }
            viewHolder1.mCityName.setText(city.name);
        }
        return convertView;
    }

    /**
     * Each type fills only some fields. The location row fills the located name, the progress bar
     * and the icon, the tips row fills the located name and the icon, and city rows fill the city
     * name and the icon.
     */
    public class ViewHolder {
        public TextView mLocationCityName;
        public TextView mCityName;
        public ProgressBar mLoading;
        public ImageView mCurrentCityIcon;
    }



    /**
     * Callback that lets the caller update the located-city row, for example its progress bar,
     * each time the row is bound.
     */
    public static interface LocationListener {
        public void onReceiveLocation(int position, View convertView, ViewGroup parent);
    }
}
