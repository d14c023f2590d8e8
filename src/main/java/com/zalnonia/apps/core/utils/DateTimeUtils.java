/*
 * Formats epoch-millisecond times as text. Two helpers use the default zone with millisecond
 * precision, and one uses a fixed +05:30 offset and a readable 12-hour layout.
 */
package com.zalnonia.apps.core.utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateTimeUtils {

    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
    }

    public static String getSimpleDateFormat(long examTime) {
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return formatter.format(examTime);
    }

    public static String toDateFormat(long examTime) {
        Date date = new java.util.Date(examTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aa");
        // The fixed offset keeps this output the same whatever zone the device is set to.
        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT+5:30"));
        return dateFormat.format(date);
    }
}
