/*
 * Forwards listener registration, options, start and stop to a single Baidu LocationClient created
 * from the given context.
 */
package com.app.model;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's wrapper around the Baidu LocationClient.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * Returns a new option holding the library's defaults on each call. It has no effect until it
     * is passed to setLocationOption.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    /**
     * Fixes reach only listeners registered before or after this call on the same client.
     */
    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
