/*
 * Wraps a WheelRowDialog with three wheels, which create builds and shows. setTime and setAction
 * only turn wheels on the dialog that create already made, so create must come first in the
 * builder chain. On confirm, the hour and minute are reported as the list strings at the chosen
 * positions, and the action as its raw index.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.widget.WheelRowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Picks when a socket timer runs and what it does: an hour wheel, a minute wheel and an action
 * wheel (0 switch on, 1 switch off).
 */
public class SocketStartTimeWheelDialog {

    public interface onWheelViewSelectListener {
        void onSelectEd(String hour, String min, int act);
    }

    public static class Builder {
        private WheelRowDialog dialog;

        /** Shows the dialog; Confirm reports the hour, the minute and the action. */
        public Builder create(Context context, final onWheelViewSelectListener listener) {
            // Held as final locals so the confirm callback maps positions back to the same labels
            // the wheels showed.
            final List<String> hours = TimeUtils.getHourList();
            final List<String> minutes = TimeUtils.getMinuteList();
            // The list order defines the action index: 0 is the on label and 1 is the off label.
            List<String> actions = Arrays.asList(context.getString(R.string.text_on), context.getString(R.string.text_off));
            dialog = new WheelRowDialog(context, Arrays.asList(hours, minutes, actions),
                    positions -> listener.onSelectEd(hours.get(positions[0]), minutes.get(positions[1]), positions[2]));
            dialog.show();
            return this;
        }

        /** Turns the hour and minute wheels to a time of day in minutes. */
        public Builder setTime(int minutesOfDay) {
            // Selects positions, not values: 570 selects hour index 9 and minute index 30.
            dialog.select(0, minutesOfDay / 60);
            dialog.select(1, minutesOfDay % 60);
            return this;
        }

        /** Turns the action wheel: 0 switch on, 1 switch off. */
        public Builder setAction(int action) {
            dialog.select(2, action);
            return this;
        }
    }
}
