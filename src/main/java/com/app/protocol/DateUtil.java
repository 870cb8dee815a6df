/*
 * Formats times as text in the device's default time zone: formatUnixTime takes seconds since the
 * epoch, and formatNow uses the current clock.
 */
package com.app.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转化
 *
 */
public class DateUtil {
    public static int[] emptyInts = new int[] {};

    public static String formatUnixTime(long unixTime) {
        String formattedTime = "";
        // Input is seconds; times 1000 gives the milliseconds Date expects, so 60 becomes 60000.
        long msTime = unixTime * 1000;
        Date date = new Date(msTime);

        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        formattedTime = simpleFormat.format(date);
        return formattedTime;
    }

    public static String formatNow() {
        String formattedTime = "";
        Date date = new Date();

        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedTime = simpleFormat.format(date);
        return formattedTime;
    }
}
