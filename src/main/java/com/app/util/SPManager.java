/*
 * Lazily creates one instance whose getters and setters each open the private "app_settings"
 * preferences through RuntimeData's context, so that context must be set before the first call.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's settings file (SharedPreferences), opened through the context RuntimeData holds.
 * A missing key reads as false or "".
 */
public class SPManager {

    private static SPManager instance = null;

    public static SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply saves on a background thread, but later reads through this class see the new value
        // at once.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
