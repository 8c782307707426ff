/*
 * Gives the current moment as text for a pull header, using a new formatter per call with
 * US-locale digits and the default time zone.
 */
package com.sylarex.smartPartner.view.listview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time a list was last refreshed, as shown in its pull header.
 */
public class TimeUtil {

    /** Now, as local "yyyy-MM-dd HH:mm:ss". */
    public static String mGetDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
