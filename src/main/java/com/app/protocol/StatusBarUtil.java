/*
 * Switches status bar text and icons between dark and light, picking the method from
 * RomDetector.getRomType. The two vendor paths use reflection, API 23 and later uses the system UI
 * visibility flag, and ROM_OTHER changes nothing. The vendor setters return whether reflection
 * succeeded, but setStatusBarDarkMode does not read that result.
 */
package com.app.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * 设置状态栏字色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        switch (RomDetector.getRomType()) {
            case RomDetector.ROM_MIUI: {
                setMiuiDarkMode(activity, dark);
                break;
            }
            case RomDetector.ROM_MEIZU: {
                setMeizuDarkMode(activity, dark);
                break;
            }
            case RomDetector.ROM_GOOGLE: {
                setDefaultDarkMode(activity, dark);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 小米状态栏黑色字体
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        boolean result = true;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            @SuppressLint("PrivateApi") Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            //状态栏黑色字体
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            //设置或清除黑色字体
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with the flag as the mask only that bit
            // changes, set when dark and cleared otherwise.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // Any reflection failure, such as the class or method being absent, returns false and
            // leaves the window as it was.
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 魅族状态栏黑色字体
     *
     * @param activity 需要设置的activity
     * @param dark     更改状态栏图标、字体颜色
     * @return boolean 成功执行返回true
     */
    private static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        boolean result = true;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark bit is a static field, so it is read with a null target; the flags
                // value is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Sets or clears just that bit, leaving the other flags as they were.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing lp back through setAttributes is what makes the window apply the changed
                // flags.
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * android 6.0设置字体颜色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     **/
    public static void setDefaultDarkMode(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so either branch also clears any
        // other system UI flags set earlier.
        if (dark) {
            //字体深色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //字体浅色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
