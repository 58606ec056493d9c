/*
 * Receives the result of each location attempt from JZLocationManager: either a filled
 * LocationInfo or a failure.
 */
package com.evlalor.jianzhi.map;

public interface JZLocationListener {

    void onSuccess(LocationInfo locationInfo);

    void onFailed();
}
