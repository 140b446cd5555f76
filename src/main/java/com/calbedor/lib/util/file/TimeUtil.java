/*
 * Gives the current time and turns a past timestamp into a coarse relative label in Chinese, such
 * as minutes, hours, yesterday, days, months or years ago.
 */
package com.calbedor.lib.util.file;

public class TimeUtil {


    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
 public static long getNowTime(){
     return System.currentTimeMillis();
 }

    public static String format(long date) {
        long delta = System.currentTimeMillis() - date;
        // Anything under a minute, including a future date with a negative delta, shows as one
        // minute.
        if (delta < 1L * ONE_MINUTE) {
            return "1" + ONE_MINUTE_AGO;
        }


        if (delta < 45L * ONE_MINUTE) {

            long minutes = toMinutes(delta);
            return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;

        }
        if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;

        }

        // From 24 to 48 hours the label is a fixed word for yesterday; for example, a delta of 36
        // hours lands here.
        if (delta < 48L * ONE_HOUR) {
            return "昨天";

        }

        if (delta < 30 * ONE_DAY) {
            long days = toDays(delta);

            return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        }

        // Months are counted as 30 days, so below this 336-day cut the result runs from 1 to 11
        // months; for example, 40 days gives 1 month.
        if (delta < 12 * 4 * ONE_WEEK) {
            long months = toMonths(delta);
            return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            // Years is months divided by 12. So 336 to 359 days gives 11 months, which is 0 years
            // and is shown as 1, while 360 days gives exactly 1.
            long years = toYears(delta);
            return (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
    }

    private static long toSeconds(long date) {
        return date / 1000L;

    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;

    }

}
