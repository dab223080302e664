package com.calmeto.fronussolar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Chart helpers: a server timestamp "yyyy-MM-dd HH:mm:ss" becomes the x label "HH:mm" (the form of DateUtils.getDailyHour).
 */
public class ChartUtils {

    public static String getXChartTime(String ts) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(ts));
        } catch (ParseException | NullPointerException e) {
            return ts;
        }
    }
}
