/*
 * Classifies the running system for status bar handling by checking, in order, isMiuiRom,
 * isFlymeRom and API level 23 or later. It returns the constant of the first check that passes, or
 * ROM_OTHER if none do.
 */
package com.app.protocol;

import android.os.Build;
import android.text.TextUtils;

/**
 * 各种rom版本判断类
 */
public class RomDetector {
    public static final int ROM_MIUI = 1;
    public static final int ROM_MEIZU = 2;
    public static final int ROM_GOOGLE = 3;
    public static final int ROM_OTHER = 4;

    /**
     * 判断rom类型
     */
    public static int getRomType() {
        if (isMiuiRom()) {
            return ROM_MIUI;
        } else if (isFlymeRom()) {
            return ROM_MEIZU;
        } else if (isAndroidMOrLater()) {
            return ROM_GOOGLE;
        } else {
            return ROM_OTHER;
        }
    }

    //判断是否为魅族flyme系统
    private static boolean isFlymeRom() {
        boolean isFlyme = false;
        String displayId = Build.DISPLAY;
        // Only a display id that contains the marker word is split into space-separated tokens and
        // checked further.
        if (!TextUtils.isEmpty(displayId) && displayId.contains("Flyme")) {
            String[] displayIdArray = displayId.split(" ");
            for (String temp : displayIdArray) {
                if (temp.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    isFlyme = true;
                    break;
                }
            }
        }
        return isFlyme;
    }

    private static boolean isMiuiRom() {
        // Always false, so getRomType moves on to isFlymeRom.
        return false;
    }

    //判断当前api是否不低于安卓6
    private static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
