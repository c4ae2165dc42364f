package com.zennofen.zither.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions in the device's time zone.
 */
public class UtilDate {
    private static final String WEEK_DAYS = "日一二三四五六";
    private static UtilDate instance;

    public static synchronized UtilDate getInstance() {
        if (instance == null) {
            instance = new UtilDate();
        }
        return instance;
    }

    public String longToString(long millis, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    public long stringToLong(String date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
    }

    /** The day that lies the given number of days before today, as "MM.dd". */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -past);
        return new SimpleDateFormat("MM.dd", Locale.CHINA).format(calendar.getTime());
    }

    /** The weekday of a "yyyy-MM-dd" date as "星期一" … "星期日"; "" when it does not parse. */
    public static String getDayOfWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return "星期" + WEEK_DAYS.charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
