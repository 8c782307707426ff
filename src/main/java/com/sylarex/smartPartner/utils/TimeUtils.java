/*
 * Turns the app's stored time values into display text and fills the number wheels used to pick
 * them. Week masks go through a fixed order of named cases before falling back to joinDays, which
 * walks bits 0 to 6 against a Monday-first name table. Times of day and durations are plain minute
 * counts split into hours and minutes. All methods are static and keep no state, but every text
 * lookup needs a Context for its string resources.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;

import com.sylarex.smart.v2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts and wheel contents. A week is a bit mask, one bit a day: Monday 0x01, Tuesday 0x02, up
 * to Sunday 0x40; 0 means once (no repeat). Times of day are minutes since midnight.
 */
public class TimeUtils {
    /**
     * Indexed by bit position, so index 0 must stay Monday and index 6 Sunday for joinDays and
     * getWeekDayName to match the mask.
     */
    private static final int[] SHORT_DAY_NAMES = {R.string.text_dot_mon, R.string.text_dot_tues,
            R.string.text_dot_wed, R.string.text_dot_thur, R.string.text_dot_fri, R.string.text_dot_sat,
            R.string.text_dot_sun};
    private static final int[] DAY_NAMES = {R.string.text_mon, R.string.text_tues, R.string.text_wen,
            R.string.text_thur, R.string.text_fri, R.string.text_satur, R.string.text_sun};
    private static final int EVERY_DAY = 0x7F;
    private static final int WORK_DAYS = 0x1F;
    private static final int WEEKEND = 0x60;

    /** "00" to "23". */
    public static ArrayList<String> getHourList() {
        return numbers(0, 23, true);
    }

    /** "00" to "59". */
    public static ArrayList<String> getMinuteList() {
        return numbers(0, 59, true);
    }

    /** A duration in whole minutes: "0" to "30", so that each position is its own minute. */
    public static ArrayList<String> getMinuteOnlyList() {
        return numbers(0, 30, false);
    }

    /** The minutes and the seconds of a delay: "00" to "59". */
    public static ArrayList<String> getMinuteSecondList() {
        return numbers(0, 59, true);
    }

    /** A duration in whole seconds: "1" to "60". */
    public static ArrayList<String> getSecondList() {
        return numbers(1, 60, false);
    }

    /**
     * Both bounds are inclusive; with twoDigits the numbers are zero-padded under Locale.US so the
     * digits stay ASCII whatever the phone's language, e.g. 5 gives "05".
     */
    private static ArrayList<String> numbers(int from, int to, boolean twoDigits) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(twoDigits ? String.format(Locale.US, "%02d", i) : String.valueOf(i));
        }
        return list;
    }

    /**
     * The repeat text of a week mask: every day, work days, weekend, once for no day, otherwise the
     * short names of the days, Monday first, joined by commas.
     */
    public static String getWeekText(byte week, Context context) {
        // Masking with 0x7F drops bit 7 and the sign extension of a negative byte, so (byte) 0xFF
        // counts as every day.
        int mask = week & EVERY_DAY;
        if (mask == EVERY_DAY) {
            return context.getString(R.string.text_every_day);
        }
        if (mask == WORK_DAYS) {
            return context.getString(R.string.text_work_day);
        }
        if (mask == WEEKEND) {
            return context.getString(R.string.text_weekend);
        }
        if (mask == 0) {
            return context.getString(R.string.text_one_time);
        }
        // Reached only for a mix that is none of the named sets, e.g. 0x05 gives the short names
        // of Monday and Wednesday, in that order.
        return joinDays(mask, SHORT_DAY_NAMES, context);
    }

    /** The full names of the days in a week mask, Monday first, joined by commas. */
    public static String getWeekDayNames(byte week, Context context) {
        return joinDays(week & EVERY_DAY, DAY_NAMES, context);
    }

    private static String joinDays(int mask, int[] names, Context context) {
        StringBuilder sb = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            // Bit number day selects names[day]; the comma goes only between names, so a single
            // day gives no comma.
            if ((mask & (1 << day)) != 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(context.getString(names[day]));
            }
        }
        return sb.toString();
    }

    /** The full name of the day of timeMillis, or of the day after it when nextDay is set. */
    public static String getWeekDayName(Context context, long timeMillis, boolean nextDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        if (nextDay) {
            // Adding a day of the year rolls over month and year ends, so 31 December with nextDay
            // names the weekday of 1 January.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Calendar counts Sunday as 1 and Saturday as 7; the mask counts Monday as day 0.
        int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // With day as computed above: Sunday (1) gives (1 + 5) % 7 = 6, Sunday's index; Monday (2)
        // gives 0; Saturday (7) gives 5.
        return context.getString(DAY_NAMES[day]);
    }

    /** Minutes since local midnight of timeMillis. */
    public static int getMinutesOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Uses the phone's default time zone, so the same instant gives different counts in
        // different zones; 14:05 local gives 845.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /** A time of day in minutes since midnight as "HH:mm", e.g. 90 gives "01:30". */
    public static String getTimeText(int minutesOfDay) {
        // 1439 gives "23:59"; larger values are not wrapped, so 1500 gives "25:00".
        return String.format(Locale.US, "%02d:%02d", minutesOfDay / 60, minutesOfDay % 60);
    }

    /** Seconds since the epoch, as text, to local "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(String seconds) {
        // The text must hold a whole number of seconds, with surrounding spaces allowed; anything
        // else throws NumberFormatException. A new formatter is made on every call, so no
        // SimpleDateFormat is shared between threads, and the output uses the phone's default time
        // zone.
        long millis = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A duration in minutes as hours and minutes, e.g. 90 gives "1 h 30 min". */
    public static String getDurationText(Context context, int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(context.getString(R.string.text_hour));
        }
        // The minute part is kept when hours is zero, so 0 gives "0" plus the minute unit. It is
        // dropped for whole hours, so 120 gives only "2" plus the hour unit.
        if (rest > 0 || hours == 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(rest).append(context.getString(R.string.text_minute));
        }
        return sb.toString();
    }
}
