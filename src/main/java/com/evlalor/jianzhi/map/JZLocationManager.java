/*
 * Wraps a Baidu LocationClient in a lazily created, process-wide singleton and passes each
 * location result to the registered JZLocationListeners. init(Context) must run before the first
 * getInstance, because the constructor builds the client from that static context. start registers
 * a listener under a key object's hashCode and starts the client. MyLocationListener turns a
 * BDLocation into a LocationInfo, notifies every listener, then stops the client, so each start
 * produces one round of callbacks. Listeners stay registered until unRegisterLocationListener is
 * called with the same key object.
 */
package com.evlalor.jianzhi.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evlalor.jianzhi.utils.DLog;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JZLocationManager {

    private static final String TAG = "JZLocationManager";

    /**
     * Set by init and read only when the singleton is first constructed, so changing it later has
     * no effect on an existing client.
     */
    private static Context sContext;

    private LocationClient mLocationClient;

    private MyLocationListener mMyLocationListener;

    private static JZLocationManager sBaiDuMapManager;

    /**
     * Keyed by the hashCode of a caller-supplied key object. Two keys with equal hashes share one
     * slot, and the first listener stored keeps it.
     */
    private ConcurrentHashMap<Integer, JZLocationListener> mJzLocationListeners;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * If any step throws, the exception is only logged and the fields assigned after it stay null.
     * Later start, stop or unregister calls then throw a NullPointerException.
     */
    private JZLocationManager() {
        try {
            mLocationClient = new LocationClient(sContext);
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);
            mJzLocationListeners = new ConcurrentHashMap<>();
            initLocationParams();
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }

    /**
     * Locking on the class ensures that concurrent first calls create only one instance.
     */
    public static JZLocationManager getInstance() {
        synchronized (JZLocationManager.class) {
            if (sBaiDuMapManager == null) {
                sBaiDuMapManager = new JZLocationManager();
            }
            return sBaiDuMapManager;
        }
    }

    /**
     * The lookup uses listener.hashCode(), so callers must pass the same key object they gave to
     * start. A null argument throws.
     */
    public void unRegisterLocationListener(Object listener) {
        if (mJzLocationListeners.containsKey(listener.hashCode())) {
            mJzLocationListeners.remove(listener.hashCode());
        }
    }

    /**
     * A null listener still starts the client. A key already present keeps its old listener,
     * because put is skipped. A null key with a non-null listener throws.
     */
    public void start(Object keys, JZLocationListener listener) {
        if (listener != null) {
            if (!mJzLocationListeners.containsKey(keys.hashCode())) {
                mJzLocationListeners.put(keys.hashCode(), listener);
            }
        }
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }

    /**
     * Requests high-accuracy mode, bd09ll coordinates, a 1000 ms scan span, a 4000 ms timeout,
     * GPS, address, location description and POI list. A failure in setLocOption is only logged,
     * leaving the client with its existing options.
     */
    public void initLocationParams() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        int span = 1000;
        option.setScanSpan(span);
        option.setTimeOut(4000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        try {
            mLocationClient.setLocOption(option);
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
    }

    /**
     * Non-static inner class, so it can reach mJzLocationListeners and stop() of the singleton.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location notifies nobody and does not stop the client.
            if (location != null) {
                // GPS定位结果，GPS定位成功
                if (location.getLocType() == BDLocation.TypeGpsLocation ||
                        // 网络定位结果，网络定位成功
                        location.getLocType() == BDLocation.TypeNetWorkLocation ||
                        // 离线定位结果
                        location.getLocType() == BDLocation.TypeOffLineLocation ||
                        // 缓存定位结果
                        location.getLocType() == BDLocation.TypeCacheLocation) {
                    // Only city code, city name, time, address and the rounded coordinates are
                    // filled; the other LocationInfo fields keep their defaults. Rounding is
                    // HALF_UP, to 4 decimals for latitude and 5 for longitude: 39.915526 becomes
                    // 39.9155 and 116.403874 becomes 116.40387.
                    LocationInfo locationInfo = new LocationInfo();
                    BigDecimal latitude = new BigDecimal(location.getLatitude());
                    locationInfo.latitude = latitude.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                    BigDecimal longitude = new BigDecimal(location.getLongitude());
                    locationInfo.longitude = longitude.setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
                    locationInfo.cityCode = location.getCityCode();
                    locationInfo.cityName = location.getCity();
                    locationInfo.time = location.getTime();
                    locationInfo.address = location.getAddrStr();
                    // ConcurrentHashMap iterators are weakly consistent, so a listener that
                    // registers or unregisters during its callback causes no
                    // ConcurrentModificationException.
                    Iterator<Map.Entry<Integer, JZLocationListener>> entries =
                            mJzLocationListeners.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<Integer, JZLocationListener> entry = entries.next();
                        JZLocationListener listener = entry.getValue();
                        listener.onSuccess(locationInfo);
                    }

                } else {
                    // 定位失败
                    Iterator<Map.Entry<Integer, JZLocationListener>> entries =
                            mJzLocationListeners.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<Integer, JZLocationListener> entry = entries.next();
                        JZLocationListener listener = entry.getValue();
                        listener.onFailed();
                    }
                }
                // 一次定位
                stop();

                DLog.i("BaiduLocationApiDem", location.toString());
            }
        }
    }
}
