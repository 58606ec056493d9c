// Stand-in for the device's position as the Baidu location SDK finds it: a run or test sets
// where the device is (or that no fix can be had), and started LocationClients report it.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSource {
    private static BDLocation sPosition;
    private static final List<LocationClient> sStarted = new ArrayList<>();

    private LocationSource() {
    }

    /** The device is at this place, found by GPS; started clients report it at once. */
    public static void setPosition(double latitude, double longitude, String city, String cityCode, String address) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCity(city);
        location.setCityCode(cityCode);
        location.setAddrStr(address);
        setPosition(location);
    }

    /** The next result as given (its loc type says how it was found or why it failed). */
    public static void setPosition(BDLocation location) {
        List<LocationClient> started;
        synchronized (LocationSource.class) {
            sPosition = location;
            started = new ArrayList<>(sStarted);
        }
        for (LocationClient client : started) {
            client.positionChanged();
        }
    }

    /** No fix: started clients report a failure once their time-out passes. */
    public static synchronized void clear() {
        sPosition = null;
    }

    static synchronized BDLocation position() {
        return sPosition == null ? null : new BDLocation(sPosition);
    }

    static synchronized void started(LocationClient client) {
        if (!sStarted.contains(client)) {
            sStarted.add(client);
        }
    }

    static synchronized void stopped(LocationClient client) {
        sStarted.remove(client);
    }
}
