/*
 * Formats epoch milliseconds as dates and as relative "time ago" labels.
 */
package com.galmevex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Makes a new SimpleDateFormat on each call, using the default time zone.
     */
    public static String transformLongTimeFormat(long millis, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** How long ago: 刚刚 / N分钟前 / N小时前 / N天前, then the date after 30 days. */
    public static String getStandardDate(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // Integer division truncates: 59 min 59 s gives 59分钟前 and 90 minutes gives 1小时前. A future
        // time gives a count below 1, so it shows 刚刚.
        long minutes = diff / 60000L;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        // Exactly 30 days still reads 30天前. From 31 days on, the date is shown instead.
        if (days <= 30) {
            return days + "天前";
        }
        return transformLongTimeFormat(millis, "yyyy-MM-dd");
    }
}
