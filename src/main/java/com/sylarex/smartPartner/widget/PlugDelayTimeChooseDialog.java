/*
 * Opens a four-wheel WheelRowDialog with hour, minute and second lists from TimeUtils plus an
 * off/on column. On confirm it turns the chosen positions into numbers for the listener.
 */
package com.sylarex.smartPartner.widget;

import android.content.Context;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.TimeUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a socket's countdown: hours, minutes and seconds, and whether the socket turns off (0) or
 * on (1) when it ends.
 */
public class PlugDelayTimeChooseDialog {

    public interface OnStartListener {
        void onStart(int hour, int minute, int second, int onoff);
    }

    private final Context context;
    private final OnStartListener listener;

    public PlugDelayTimeChooseDialog(Context context, OnStartListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        final List<String> hours = TimeUtils.getHourList();
        final List<String> minutes = TimeUtils.getMinuteList();
        final List<String> seconds = TimeUtils.getMinuteSecondList();
        List<String> actions = Arrays.asList(context.getString(R.string.text_off), context.getString(R.string.text_on));
        // Positions index the lists. The three time entries are parsed as ints, so each entry must
        // be a plain number; for example, a second wheel resting on "05" gives minute 5. The
        // action is the position itself: 0 for off, 1 for on.
        new WheelRowDialog(context, Arrays.asList(hours, minutes, seconds, actions), positions ->
                listener.onStart(Integer.parseInt(hours.get(positions[0])), Integer.parseInt(minutes.get(positions[1])),
                        Integer.parseInt(seconds.get(positions[2])), positions[3])).show();
    }
}
