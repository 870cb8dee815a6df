/*
 * Wraps a Baidu LocationService. start() stores the caller's callback, creates the service on
 * first use, attaches the shared listener and starts it. Each fix passes a latitude/longitude pair
 * to the callback and stores that pair plus city and province in RuntimeData. stop() detaches the
 * listener and stops the service.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.DataCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;

public class LocationManager {

    private Context context = null;
    /**
     * Replaced on every start(), so fixes go only to the most recent caller.
     */
    private DataCallback<double[]> dataCallback = null;
    private LocationService locationService;

    public LocationManager(Context context) {
        this.context = context;
    }

    public BDAbstractLocationListener myListener = null;

    public void start(DataCallback<double[]> dataCallback) {
        this.dataCallback = dataCallback;
        try {
            // The service is reused across start/stop cycles, with a new one built only the first
            // time.
            if (locationService == null)
                locationService = new LocationService(context);
            locationService.registerListener(mListener);
            locationService
                    .setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Index 0 holds latitude and index 1 longitude. City and province go only to
            // RuntimeData, never to the callback.
            double latLng[] = new double[2];
            String cityProvince[] = new String[2];
            latLng[0] = location.getLatitude();
            latLng[1] = location.getLongitude();// 所在经纬度
            cityProvince[0] = location.getCity();
            cityProvince[1] = location.getProvince();
            dataCallback.dataCallback(latLng);
            RuntimeData.getInstance().updateLocation(latLng); // 位置.
            RuntimeData.getInstance().updateCityProvince(cityProvince); // 城市
        }

    };

    /**
     * Requires an earlier start() that created the service, or locationService is null and this
     * throws.
     */
    public void stop() {
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

}
