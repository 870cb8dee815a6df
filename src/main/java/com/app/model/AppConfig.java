package com.app.model;

import android.app.Activity;
import android.content.Context;

import com.app.controller.router.BaseFunctionRouter;
import com.app.util.MLog;

/**
 * The app's settings, filled in by its Application before AppController.init.
 */
public class AppConfig {

    /**
     * The server's address; RuntimeData.getURL builds every request's URL on it.
     */
    public String ip;
    /**
     * The app's code, also its deep-link scheme.
     */
    public String xCode;
    public String sdks;
    /**
     * The app's service, which runs the socket, pushes, updates and state reports.
     */
    public Class<?> service;
    public Class<?> pushService;
    public String umengKey;
    public int notificationCount;
    public int notificationIcon;
    public Class<? extends Activity> startActivity;
    public BaseFunctionRouter appFunctionRouter;
    public boolean isColdBoot;
    public Class<? extends Activity> mainActivity;
    /**
     * The home-screen shortcut's icon and screen; none while iconResourceId is -1.
     */
    public int iconResourceId = -1;
    public String shortcutClassName;

    public AppConfig(Context context) {
    }

    public void setDebug(boolean debug) {
        MLog.debug = debug;
    }
}
