/*
 * Holds no logic of its own: each lifecycle call is passed to the shared YYServiceMain instance,
 * with init on create.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service (config.service): it forwards its lifecycle to YYServiceMain.
 */
public class YYService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        YYServiceMain.instance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YYServiceMain.instance().onStartCommand(intent);
        // START_NOT_STICKY: after the system kills the process, the service is not recreated until
        // startService is called again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        YYServiceMain.instance().onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
