/*
 * Binds each plug timer to one list row, showing its weekday text, a zero-padded "HH : MM" time,
 * the timer name, and an on/off action label with an optional delay. The row's switch background
 * is chosen from the timer's on/off flag. Tapping the switch sends the row position to the
 * listener given at construction. The listener owns any change; this adapter only reports the tap
 * and never edits the data itself.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.gl.PlugTimerInfo;

import java.util.List;
import java.util.Locale;

public class SocketTimeAdapter extends CommonAdapter<PlugTimerInfo> {
    /**
     * May be null; clicks are then ignored.
     */
    private final OnCheckChageListener chageListener;
    private final Context context;

    /**
     * Receives the adapter position of the row whose switch was tapped.
     */
    public interface OnCheckChageListener {
        void onChange(int position);
    }

    public SocketTimeAdapter(Context context1, List<PlugTimerInfo> datas, OnCheckChageListener chageListener1) {
        super(context1, R.layout.settingtime_list_item, datas);
        context = context1;
        this.chageListener = chageListener1;
    }

    @Override
    public void convert(ViewHolder helper, PlugTimerInfo item, final int position) {

        helper.setText(R.id.tv_repeat_datetime,
                TimeUtils.getWeekText(item.getTimerWeek(), context));
        // Treats the timer value as a count of minutes and splits it into hours and the rest, e.g.
        // 515 gives 8 and 35, shown as "08 : 35".
        int temperLater = (int) Math.floor(item.getTimerTime() / 60);
        String time = String.format(Locale.ENGLISH, "%02d", temperLater) + " : "
                + String.format(Locale.ENGLISH, "%02d", item.getTimerTime() - temperLater * 60);

        // Uses the state of the first outlet whose control flag is set, checked from one to four;
        // stays false when no flag is set.
        Boolean isOn = false;
        if (item.getTimerState().getPlugCtrlOne()) {
            isOn = item.getTimerState().getPlugOneState();
        } else if (item.getTimerState().getPlugCtrlTwo()) {
            isOn = item.getTimerState().getPlugTwoState();
        } else if (item.getTimerState().getPlugCtrlThree()) {
            isOn = item.getTimerState().getPlugThreeState();
        } else if (item.getTimerState().getPlugCtrlFour()) {
            isOn = item.getTimerState().getPlugFourState();
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        int timerDelayTime = item.getTimerDelayTime();
        helper.setText(R.id.tv_repeattime_title, item.getTimerName());
        helper.setText(R.id.tv_repeat_hour, time);
        // When the outlet state is on, this picks the "off" string, otherwise the "on" string;
        // both branches below show this same label.
        String offString = isOn
                ? context.getResources().getString(R.string.action_off)
                : context.getResources().getString(R.string.action_on);
        String action;
        if (timerDelayTime == 0) {
            if (isOn) {
                action = offString;
                helper.setText(R.id.tv_repeat, action);
            } else {
                action = offString;
                helper.setText(R.id.tv_repeat, action);
            }
        } else {
            // Splits the delay into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5.
            hour = timerDelayTime / 3600;
            minute = timerDelayTime % 3600 / 60;
            second = timerDelayTime % 3600 % 60;
            StringBuffer buffer = new StringBuffer();
            buffer.append(offString);
            // Parts that are zero are left out, so a delay of 60 shows the label, then 1 and the
            // minute text.
            if (hour != 0) {
                buffer.append(hour);
                buffer.append(context.getResources().getString(R.string.text_hour));
            }
            if (minute != 0) {
                buffer.append(minute);
                buffer.append(context.getResources().getString(R.string.text_minute));
            }
            if (second != 0) {
                buffer.append(second);
                buffer.append(context.getResources().getString(R.string.text_second));
            }
            helper.setText(R.id.tv_repeat, buffer.toString());
        }

        // Values other than 0 and 1 leave the background as it already was.
        switch (item.getTimerOnoff()) {
            case 0:
                helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.socket_manage16);
                break;
            case 1:
                helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
                break;
        }
        // A new listener is set on every bind, so a recycled row reports its current position.
        helper.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (chageListener != null) {
                    chageListener.onChange(position);
                }
            }
        });
    }
}
