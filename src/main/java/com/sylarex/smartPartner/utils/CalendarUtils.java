/*
 * Day-based date helpers on a default Calendar for the current moment: shifting today by an
 * offset, month lengths, weekday labels and week numbers.
 */
package com.sylarex.smartPartner.utils;

import android.util.Log;

import com.sylarex.smart.v2.R;

import java.util.Calendar;

public class CalendarUtils {
    //获取从传入当天计算 offset 后的calendar
    public static Calendar addDaysFromToday(final int offset) {
        final Calendar date = Calendar.getInstance();
        Log.e("CalendarUtils", "date.get(Calendar.DATE):" + date.get(Calendar.DATE));
        // Calendar is lenient, so overflow rolls into the next month: day 30 of a 31-day month
        // plus 5 gives day 4 of the next month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + offset);
        return date;
    }

    /**
     * month is 1-based. Rolling day 1 back by one wraps inside the same month to its last day,
     * e.g. 29 for February of a leap year.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);//Jan=0,Feb=1,Mar=2,Apr=3,May=4,Jun=5,Jul=6,Aug=7,Sep=8,Oct=9,Nov=10,Dec=11
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = cal.get(Calendar.DATE);
        return maxDate;
    }

    public static int getWeekdayStringRes(int offset) {
        final Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, date.get(Calendar.DATE) + offset);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the final else covers 7.
        if (date.get(Calendar.DAY_OF_WEEK) == 1) {
            return R.string.text_dot_sun;
        } else if (date.get(Calendar.DAY_OF_WEEK) == 2) {
            return R.string.text_dot_mon;
        } else if (date.get(Calendar.DAY_OF_WEEK) == 3) {
            return R.string.text_dot_tues;
        } else if (date.get(Calendar.DAY_OF_WEEK) == 4) {
            return R.string.text_dot_wed;
        } else if (date.get(Calendar.DAY_OF_WEEK) == 5) {
            return R.string.text_dot_thur;
        } else if (date.get(Calendar.DAY_OF_WEEK) == 6) {
            return R.string.text_dot_fri;
        } else {
           return R.string.text_dot_sat;
        }
    }

    /**
     * Moves to Monday of the current week, then adds offset days. With Monday-start weeks and 7
     * minimal days, days before the year's first Monday count in the last week of the previous
     * year.
     */
    public static int getWeekOfYear(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)+ offset);
        int weeks = cal.get(Calendar.WEEK_OF_YEAR);
        Log.e("getWeekNum", " weeks:" + weeks);
        return weeks;
    }
}
