/*
 * Static helpers: the device id from Util.getIMEI, and whether an activity exists and is neither
 * finishing nor destroyed.
 */
package com.app.protocol;

import android.app.Activity;

import com.app.model.RuntimeData;
import com.app.util.Util;

public class AppEnvUtils {

    public static String getDeviceId() {
        return Util.getIMEI(RuntimeData.getInstance().getContext());
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
