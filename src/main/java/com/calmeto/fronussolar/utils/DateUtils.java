/*
 * Date helpers for charts and period pickers. The step tables tie a button index to a pattern and
 * a calendar field: 0 is day, 1 is month and 2 is year. getFormatDate steps a date by one of these
 * units, and compileDate compares a date with now in the same pattern. The other methods reformat
 * dates and build label lists.
 */
package com.calmeto.fronussolar.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String[] STEP_FORMATS = {"yyyy-MM-dd", "yyyy-MM", "yyyy"};
    private static final int[] STEP_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};

    /**
     * A new formatter is made on every call, so no SimpleDateFormat instance, which is not
     * thread-safe, is ever shared.
     */
    public static String DateFormat(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getFormatDate(Date date, String pattern) {
        return DateFormat(pattern, date);
    }

    public static String getFormatDate(String date, int step) {
        return getFormatDate(date, step, 0);
    }

    /**
     * Moves the date one unit forward when type is 1 and one unit back for any other type, in the
     * unit chosen by btnIndex. The calendar carries over between units: with index 1, stepping
     * back from the first month of a year gives the twelfth month of the year before. An index
     * outside 0 to 2 or an unparsable date returns null.
     */
    public static String getFormatDate(String date, int type, int btnIndex) {
        if (btnIndex < 0 || btnIndex >= STEP_FORMATS.length) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(STEP_FORMATS[btnIndex], Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(STEP_FIELDS[btnIndex], type == 1 ? 1 : -1);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            L.e("getFormatDate " + date + ": " + e);
            return null;
        }
    }

    /**
     * Re-formats gts from one pattern into another, and returns it unchanged when it cannot be
     * parsed.
     */
    public static String getFormatDate(String gts, String format, String subFormat) {
        try {
            return DateFormat(subFormat, new SimpleDateFormat(format, Locale.US).parse(gts));
        } catch (Exception e) {
            return gts;
        }
    }

    /**
     * Returns 1 when date is null or earlier than now, and 0 otherwise. The patterns are
     * fixed-width and zero-padded, so a plain string comparison follows date order. An index out
     * of range falls back to the day pattern.
     */
    public static int compileDate(String date, int btnIndex) {
        String now = DateFormat(STEP_FORMATS[btnIndex < 0 || btnIndex >= STEP_FORMATS.length ? 0 : btnIndex], new Date());
        return date == null || date.compareTo(now) < 0 ? 1 : 0;
    }

    public static List<String> getDailyHour() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format(Locale.US, "%02d:00", i));
        }
        return hours;
    }

    public static List<String> getDailyHours() {
        return getDailyHour();
    }

    public static List<String> getDayList() {
        List<String> days = new ArrayList<>();
        // Uses the current month, so the list has between 28 and 31 entries.
        int max = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= max; i++) {
            days.add(String.format(Locale.US, "%02d", i));
        }
        return days;
    }

    public static List<String> getMonthList() {
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.format(Locale.US, "%02d", i));
        }
        return months;
    }

    public static List<String> getYearList() {
        List<String> years = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Six entries: the current year and the five years before it, oldest first.
        for (int i = year - 5; i <= year; i++) {
            years.add(String.valueOf(i));
        }
        return years;
    }

    public static String getCurrentTimeZone() {
        // Offset in minutes, including any daylight saving in force at this moment; for example,
        // 330 gives GMT+5:30, -300 gives GMT-5, and 0 gives GMT+0.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String sign = minutes < 0 ? "-" : "+";
        minutes = Math.abs(minutes);
        String zone = "GMT" + sign + (minutes / 60);
        return minutes % 60 == 0 ? zone : zone + String.format(Locale.US, ":%02d", minutes % 60);
    }
}
