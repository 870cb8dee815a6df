package com.app.msg;

/**
 * Whether the app is in the background, as last reported to the service.
 */
public class BackgroundState {
    private static BackgroundState instance = null;
    private boolean back = false;

    public static synchronized BackgroundState getInstance() {
        if (instance == null) {
            instance = new BackgroundState();
        }
        return instance;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
