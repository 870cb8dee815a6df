package com.app.util;

import android.util.Log;

/**
 * The app's logger. d, i and v print only while debug is on (AppConfig.setDebug); e always
 * prints.
 */
public class MLog {

    public static boolean debug = false;

    private static final String TAG = "MLog";

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
