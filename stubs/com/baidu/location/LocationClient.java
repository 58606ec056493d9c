// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Between start and stop, reports the position LocationSource holds to the registered listeners
 * on the main thread: at once, then every scan span (when it is 1000 ms or more). With no
 * position set, reports a failure (TypeServerError) after the option's time-out.
 */
public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /**
     * The context is kept but never used in this stub, where the real client works with the SDK's
     * location service; here positions come only from LocationSource.
     */
    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        LocationSource.started(this);
        mHandler.removeCallbacks(mReport);
        if (LocationSource.position() != null) {
            mHandler.post(mReport);
        } else {
            mHandler.postDelayed(mReport, mOption.timeOut);
        }
    }

    public void stop() {
        mStarted = false;
        LocationSource.stopped(this);
        mHandler.removeCallbacks(mReport);
    }

    void positionChanged() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    private void report() {
        if (!mStarted) {
            return;
        }
        BDLocation location = LocationSource.position();
        if (location == null) {
            location = new BDLocation();
            location.setLocType(BDLocation.TypeServerError);
        } else {
            // Only the option's coordinate type name is stamped on the result, and the latitude
            // and longitude are not converted, unlike the real SDK, which returns coordinates in
            // the requested system.
            location.setCoorType(mOption.coorType);
            if (!mOption.isNeedAddress) {
                location.setCity(null);
                location.setCityCode(null);
                location.setAddrStr(null);
            }
            if (!mOption.isNeedLocationDescribe) {
                location.setLocationDescribe(null);
            }
        }
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
        if (mStarted && mOption.scanSpan >= 1000) {
            mHandler.postDelayed(mReport, LocationSource.position() != null ? mOption.scanSpan : mOption.timeOut);
        }
    }
}
