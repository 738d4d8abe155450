package com.normedex.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    // longer patterns first: SimpleDateFormat also accepts a string that only starts with the pattern
    private static final String[] PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM-dd"};

    public static Date getDateByFormat(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    // "yyyy/MM/dd[ HH:mm:ss]" or "yyyy-MM-dd[ HH:mm:ss]", null when none fits
    private static Date parse(String s) {
        for (String p : PATTERNS) {
            Date d = getDateByFormat(s, p);
            if (d != null) return d;
        }
        return null;
    }

    public static String getStringByFormat(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Re-formats a date string; null when it cannot be parsed.
     */
    public static String getStringByFormat(String date, String pattern) {
        return getStringByFormat(parse(date), pattern);
    }

    /**
     * Calendar days from earlier to later (local time).
     */
    public static int getOffectDay(Date later, Date earlier) {
        return (int) (dayNumber(later) - dayNumber(earlier));
    }

    private static long dayNumber(Date d) {
        long t = d.getTime();
        return Math.floorDiv(t + TimeZone.getDefault().getOffset(t), 24L * 60 * 60 * 1000);
    }

    /**
     * &gt;0 when a is later than b, 0 when equal, &lt;0 when earlier. An unparsable date counts as
     * the earliest.
     */
    public static int compareX(String a, String b) {
        Date da = parse(a), db = parse(b);
        if (da == null || db == null) return da == db ? 0 : (da == null ? -1 : 1);
        return da.compareTo(db);
    }

    /**
     * true once now is at or after buildDate plus days.
     */
    public static boolean isSafetyDay(Date buildDate, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(buildDate);
        c.add(Calendar.DAY_OF_MONTH, days);
        return System.currentTimeMillis() >= c.getTimeInMillis();
    }
}
