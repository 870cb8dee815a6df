package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;
import com.app.util.SPManager;

/**
 * Process-wide state: the context and config init received, the current screen, and the
 * session (sid and login status, kept in the settings file so they outlast the process).
 * getInstance returns the instance that init was called on.
 */
public class RuntimeData {

    private static RuntimeData instance = null;

    public boolean isInit = false;

    private Context context;
    private AppConfig appConfig;
    private Activity currentActivity;
    private boolean isBack = false;
    /**
     * The android_stable_version of the last reply; -1 before the first.
     */
    private int version = -1;
    private double[] location;
    private String[] cityProvince;

    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public void init(Context context, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        instance = this;
    }

    public void initLazy() {
        isInit = true;
    }

    /**
     * The address of path on the server: the system property app.server when set (e.g.
     * -Dapp.server=http://127.0.0.1:8080/), else config.ip. path may start with "/" or not.
     */
    public String getURL(String path) {
        String base = System.getProperty("app.server", appConfig.ip);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Every reply carries the session's sid and the version that picks the screen set: a new sid
     * is kept, and a changed version goes to the router's onVersionChanged.
     */
    public void onReply(BaseProtocol reply) {
        if (!TextUtils.isEmpty(reply.getSid())) {
            setSid(reply.getSid());
        }
        if (reply.getAndroid_stable_version() != version) {
            version = reply.getAndroid_stable_version();
            appConfig.appFunctionRouter.onVersionChanged(version);
        }
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public String getSid() {
        return SPManager.getInstance().getString("sid");
    }

    public void setSid(String sid) {
        SPManager.getInstance().putString("sid", sid);
    }

    public boolean getLoginStatus() {
        return SPManager.getInstance().getBoolean("login_status");
    }

    public void setLoginStatus(boolean loginStatus) {
        SPManager.getInstance().putBoolean("login_status", loginStatus);
    }

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }

    public void updateLocation(double[] latLng) {
        location = latLng;
    }

    public void updateCityProvince(String[] cityProvince) {
        this.cityProvince = cityProvince;
    }
}
