/*
 * Builds one new alarm from a 24-hour time picker, a name field, a weekday repeat choice and a
 * chosen song, and passes it to the alarm presenter when the toolbar's right button is pressed.
 * onCreate wires the views and calls setupView, which creates the shared alarm entity with
 * defaults taken from the current moment. The picker screens opened in onClick report back through
 * onActivityResult, which updates weekInfo or the alarm's url and name. On confirm, buildAlarm
 * copies the picker time and name into that same entity and encodes the chosen days as a repeat
 * string, then the activity returns RESULT_OK and finishes without waiting for any presenter
 * callback.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.been.WeekSelectedInfo;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmContract;
import com.judian.support.jdplay.sdk.JdAlarmPresenter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JdPlayAddAlarmActivity extends BaseActivity implements JdAlarmContract.View {
    private CommonToolbar toolbar;
    private TimePicker timePicker;
    private TextView songText;
    private TextView repeatText;
    private EditText nameEdit;
    /**
     * Seven day flags that drive both the repeat label in refreshRepeatText and the bitmask in
     * buildAlarm.
     */
    private WeekSelectedInfo weekInfo;
    /**
     * Seven booleans in Monday-to-Sunday order; sent to the week picker and replaced by the array
     * it returns.
     */
    private boolean[] weekSelection;
    /**
     * Bit layout used by buildAlarm: Monday is 64 (0b1000000), then each later day halves it down
     * to Sunday at 1.
     */
    private int repeatMask = 0;
    private JdAlarmContract.Presenter presenter;

    /**
     * The single entity created in setupView; onActivityResult and buildAlarm both mutate it in
     * place.
     */
    private AlarmEntity alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm);
        // The activity serves as both context and view for the presenter, but its view callbacks
        // below do nothing.
        presenter = new JdAlarmPresenter(this, this);
        weekSelection = new boolean[7];
        toolbar = (CommonToolbar) findViewById(R.id.title);
        findViewById(R.id.alarm_repeat).setOnClickListener(this);
        findViewById(R.id.alarm_song).setOnClickListener(this);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        // 24-hour mode keeps the picker's hour in 0..23, matching the "HH" part of the time
        // string.
        timePicker.setIs24HourView(true);
        repeatText = (TextView) findViewById(R.id.repeat_tv);
        songText = (TextView) findViewById(R.id.song_tv);
        nameEdit = (EditText) findViewById(R.id.name_tv);
        nameEdit.setOnClickListener(this);

        weekInfo = new WeekSelectedInfo();
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // This local shadows the field, but buildAlarm returns the field itself, so the
                // same entity is sent.
                AlarmEntity alarm = buildAlarm();
                presenter.setAlarm(alarm);
                setResult(RESULT_OK);
                finish();
            }
        });
        setupView();
    }

    @Override
    public void initView() {
    }

    /**
     * Seeds the alarm from the current clock: type "relative" until buildAlarm finds a repeat day,
     * and an id equal to the current epoch milliseconds as text. The time string is split back
     * into the picker, e.g. "07:05:30" gives hour 7 and minute 5; the seconds are dropped.
     */
    private void setupView(){
        Calendar calendar = Calendar.getInstance();

        alarm = new AlarmEntity();
        alarm.setAlarmType(1);
        alarm.setType("relative");
        alarm.setEffect(1);
        alarm.setTime(new SimpleDateFormat("HH:mm:ss").format(calendar.getTime()));
        alarm.setDate(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        alarm.setId(new Date().getTime() + "");
        alarm.setAlarmName("");

        nameEdit.setText(alarm.getAlarmName());
        // The cursor goes to the end of the text, which is position 0 for the empty default name.
        nameEdit.setSelection(alarm.getAlarmName().length());

        if (!TextUtils.isEmpty(alarm.getTime())) {
            String times[] = alarm.getTime().split(":");
            timePicker.setCurrentHour(Integer.valueOf(times[0]));
            timePicker.setCurrentMinute(Integer.valueOf(times[1]));
        }

        refreshRepeatText();
    }

    /**
     * DecimalFormat "00" zero-pads both fields, so hour 7 and minute 5 become "07:05:00"; seconds
     * are always written as 00. The name field goes into the event, while the alarm name holds the
     * song name set in onActivityResult.
     */
    private AlarmEntity buildAlarm() {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String hour = decimalFormat.format(timePicker.getCurrentHour());
        String minute = decimalFormat.format(timePicker.getCurrentMinute());
        String time = hour + ":" + minute + ":00";

        alarm.setAlarmType(1);
        alarm.setEvent(nameEdit.getText().toString());
        alarm.setTime(time);
        String repeatString = Integer.toBinaryString(repeatMask);
        while (repeatString.length() < 11) {
            repeatString = "0" + repeatString;
        }
        // Each selected day XORs its own bit into repeatMask. For example, Monday and Friday with
        // a mask of 0 give 64 ^ 4 = 68.
        if (weekInfo.isMondaySelected) {
            repeatMask ^= 0b1000_000;
        }
        if (weekInfo.isTuesdaySelected) {
            repeatMask ^= 0b100_000;
        }
        if (weekInfo.isWednesdaySelected) {
            repeatMask ^= 0b10_000;
        }
        if (weekInfo.isThursdaySelected) {
            repeatMask ^= 0b1_000;
        }
        if (weekInfo.isFridaySelected) {
            repeatMask ^= 0b100;
        }
        if (weekInfo.isSaturdaySelected) {
            repeatMask ^= 0b10;
        }
        if (weekInfo.isSundaySelected) {
            repeatMask ^= 0b1;
        }
        // The type switches to "repeat" only for a positive mask; otherwise it keeps the value set
        // in setupView.
        if (repeatMask > 0) {
            alarm.setType("repeat");
        }
        // The mask is left-padded with zeros to 11 characters: 68 is "1000100", which becomes
        // "00001000100", and a mask of 0 becomes eleven zeros.
        repeatString = Integer.toBinaryString(repeatMask);
        while (repeatString.length() < 11) {
            repeatString = "0" + repeatString;
        }
        alarm.setRepeat(repeatString);
        return alarm;
    }

    private void setAlarmName(String alarmName) {
        nameEdit.setText(alarmName);
        nameEdit.setSelection(alarmName.length());
    }

    /**
     * Picks one label: no days gives the today/tomorrow text, all seven give every day, Monday to
     * Friday alone gives work days, and Saturday plus Sunday alone gives weekend. Any other mix is
     * spelled out day by day.
     */
    private void refreshRepeatText() {
        if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected
                && !weekInfo.isWednesdaySelected && !weekInfo.isThursdaySelected
                && !weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.timer_today_tomorrow);
        } else if (weekInfo.isMondaySelected && weekInfo.isTuesdaySelected
                && weekInfo.isWednesdaySelected && weekInfo.isThursdaySelected
                && weekInfo.isFridaySelected && weekInfo.isSaturdaySelected
                && weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_every_day);
        } else if (weekInfo.isMondaySelected && weekInfo.isTuesdaySelected
                && weekInfo.isWednesdaySelected && weekInfo.isThursdaySelected
                && weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_work_day);
        } else if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected
                && !weekInfo.isWednesdaySelected && !weekInfo.isThursdaySelected
                && !weekInfo.isFridaySelected && weekInfo.isSaturdaySelected
                && weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_weekend);
        } else if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected
                && !weekInfo.isWednesdaySelected && !weekInfo.isThursdaySelected
                && !weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_one_time);
        } else {
            // Short day names are appended in Monday-to-Sunday order, each followed by a comma
            // except Sunday's.
            StringBuffer sb = new StringBuffer();
            if (weekInfo.isMondaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_mon));
                sb.append(",");
            }
            if (weekInfo.isTuesdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_tues));
                sb.append(",");
            }
            if (weekInfo.isWednesdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_wed));
                sb.append(",");
            }
            if (weekInfo.isThursdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_thur));
                sb.append(",");
            }
            if (weekInfo.isFridaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_fri));
                sb.append(",");
            }
            if (weekInfo.isSaturdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_sat));
                sb.append(",");
            }
            if (weekInfo.isSundaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_sun));
            }
            repeatText.setText(sb.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1101 is the week picker; its "WeekSel" extra is read as at least seven booleans,
        // Monday first.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            weekSelection = data.getBooleanArrayExtra("WeekSel");
            weekInfo.isMondaySelected = weekSelection[0];
            weekInfo.isTuesdaySelected = weekSelection[1];
            weekInfo.isWednesdaySelected = weekSelection[2];
            weekInfo.isThursdaySelected = weekSelection[3];
            weekInfo.isFridaySelected = weekSelection[4];
            weekInfo.isSaturdaySelected = weekSelection[5];
            weekInfo.isSundaySelected = weekSelection[6];
            refreshRepeatText();
        }
        // Request 1102 is the song picker; the song's name becomes the alarm name and the label
        // text, and its url goes into the alarm.
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("song_url");
            String name = data.getStringExtra("song_name");
            alarm.setUrl(url);
            alarm.setAlarmName(name);
            songText.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The request codes here must match the ones checked in onActivityResult. The name dialog
        // starts with the current text and writes its result back through setAlarmName.
        switch (v.getId()) {
            case R.id.alarm_repeat:
                Intent intent = new Intent(context, JdWeekCheckActivity.class);
                intent.putExtra("WeekSel", weekSelection);
                startActivityForResult(intent, 1101);
                break;
            case R.id.alarm_song:
                Intent intent2 = new Intent(context, JdPlayAddAlarmSongActivity.class);
                startActivityForResult(intent2, 1102);
                break;
            case R.id.name_tv:
                AlertDialogUtils.showTextInputDialog(context, R.string.text_please_input_name, nameEdit.getText().toString(),
                        48, str -> {
                            setAlarmName(str);
                        });
                break;
            default:
                break;
        }
    }

    // JdAlarmContract.View
    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarmList) {

    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarm) {

    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarm) {

    }

    @Override
    public void onDeleteAlarmSuccess(String id) {

    }

    /**
     * Like the other presenter callbacks, this one is empty, so nothing reacts to the result of
     * setAlarm.
     */
    @Override
    public void onOperationFail(int errorCode, String reason) {

    }
}
