// Stand-in for the Baidu location SDK's LocationClient (a device location service is not rebuilt). It
// has no GPS or network fix: start() hands its listeners the fix that the setting
// app.location="latitude,longitude,city,province" gives (a run's -D option, or a test's
// System.setProperty), and no fix when the setting is absent.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in has no options to apply. */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        String setting = System.getProperty("app.location");
        if (setting == null) {
            return;
        }
        String[] parts = setting.split(",");
        BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
                Double.parseDouble(parts[1].trim()), parts[2].trim(), parts[3].trim());
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
    }
}
