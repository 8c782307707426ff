/*
 * Sets a daily power-on or power-off time on the speaker. The alarm type is chosen from the
 * "isPowerOn" extra. The existing alarms are loaded, and the first alarm of that type, if any,
 * fills the picker and becomes current. Save updates that alarm, or creates a new one when there
 * is none. Delete works only when an alarm exists. The base class closes the screen with RESULT_OK
 * on success.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmPresenter;
import com.sylarex.smart.v2.R;

import java.util.List;

/**
 * Sets the speaker's daily power-on ("isPowerOn" true, alarm type 2) or power-off (type 3) time.
 * An existing timer of that type is updated and can be deleted; RESULT_OK tells the caller to
 * reload the alarms.
 */
public class JdTimmingPowerSwitchActivity extends JdAlarmSetActivity {
    private JdAlarmPresenter presenter;
    private TimePicker timePicker;
    private int alarmType;
    private AlarmEntity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        // A missing extra counts as power on, so the type is 2 unless "isPowerOn" is false, which
        // gives 3.
        alarmType = getIntent().getBooleanExtra("isPowerOn", true) ? 2 : 3;
        presenter = new JdAlarmPresenter(this, this);
        initView();
        // Alarms are loaded after initView, because onLoadAlarmsSuccess writes into the time
        // picker.
        presenter.loadAlarms();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText(alarmType == 2 ? "Timed power on" : "Timed power off");
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        ((LinearLayout) findViewById(R.id.contentLayout)).addView(timePicker);
        findViewById(R.id.saveBtn).setOnClickListener(v -> save());
        findViewById(R.id.deleteBtn).setOnClickListener(v -> {
            // Before any alarm of this type is found, Delete does nothing.
            if (current != null) {
                presenter.deleteAlarm(current.getId());
            }
        });
    }

    private void save() {
        // Formatted as "HH:mm:00", so 22:05 becomes "22:05:00".
        String time = String.format("%02d:%02d:00", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        // With no alarm of this type, a new repeating one is made. Otherwise only the time of the
        // found alarm changes and its other settings stay as the speaker holds them.
        if (current == null) {
            AlarmEntity alarm = new AlarmEntity();
            alarm.setAlarmType(alarmType);
            alarm.setType("repeat");
            alarm.setEffect(1);
            alarm.setRepeat("00001111111");
            alarm.setAlarmName("");
            alarm.setTime(time);
            presenter.setAlarm(alarm);
        } else {
            current.setTime(time);
            // Updating keeps the found alarm's id, so the speaker changes that alarm instead of
            // adding a second one.
            presenter.updateAlarm(current);
        }
    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarms) {
        // The first alarm of this type wins; any later ones of the same type are not shown here.
        // The time is read as "HH:mm", so "06:45:00" sets 6 and 45.
        for (AlarmEntity alarm : alarms) {
            if (alarm.getAlarmType() == alarmType) {
                current = alarm;
                String[] parts = alarm.getTime().split(":");
                timePicker.setCurrentHour(Integer.parseInt(parts[0]));
                timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
                findViewById(R.id.deleteBtn).setVisibility(android.view.View.VISIBLE);
                break;
            }
        }
    }
}
