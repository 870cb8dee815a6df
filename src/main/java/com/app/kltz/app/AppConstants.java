/*
 * Static app settings that KLApplication copies into AppConfig at startup; they are mutable
 * statics, so a change made after onCreate has copied them does not reach the config.
 */
package com.app.kltz.app;

import android.app.Activity;

import com.app.kltz.activity.MainActivity;

public class AppConstants {
    public static boolean debug = false;
    public static String serverIp = "aHR0cHM6Ly9hcGkuNTFqaWVuaWh1YS5jb20=";
    public static String appCode = "kaoltz";
    public static String sdkList = "weixin,alipay_sdk";
    public static String umengAppKey = "YOUR_UMENG_APP_KEY";
    public static Class<? extends Activity> mainActivityClass = MainActivity.class;
    public static int notificationCount = 3;
}
