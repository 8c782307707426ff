/*
 * Fills the form from extras when they carry SwitchId, and otherwise picks the id one past the
 * highest in Global.cycleArmInfoList. The week byte lives in a field, changes only through
 * SocketWeekDayChooseAty (request 101) and is shown as bits. save sends a PlugCycleArmInfo and
 * returns, and the page then waits for "onPlugCycleArmSet". On that broadcast it reads the
 * socket's ack, finishing on success and staying open with a message otherwise.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gl.PlugCycleArmInfo;
import com.gl.PlugCycleArmSetAck;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Adds or edits a cycle timer of Global.deviceInfo: between the start and end time (minutes of the
 * day) on the chosen week days, the road cycles on and off for the given minutes and ends in the
 * final state. Editing gets the timer's values as extras ("SwitchId", "DAY_OF_WEEK", "StartTime",
 * "EndTime", "mTimeO", "mTimef", "finalState"); a new timer takes the first free id. RESULT_OK
 * follows the socket's acceptance.
 */
public class EditCycFourActivity extends BaseActivity {
    private TimePicker startPicker;
    private TimePicker endPicker;
    private EditText onMinutesEdit;
    private EditText offMinutesEdit;
    private CheckBox finalStateCheck;
    private TextView repeatText;
    /**
     * Week-day bits, where 0 means the timer runs only once.
     */
    private byte week;
    /**
     * The timer's id. save casts it to a byte, so only its low 8 bits are sent.
     */
    private int switchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cycle_timer);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugCycleArmSet");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        startPicker = findViewById(R.id.startPicker);
        endPicker = findViewById(R.id.endPicker);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        onMinutesEdit = findViewById(R.id.onMinutesEdit);
        offMinutesEdit = findViewById(R.id.offMinutesEdit);
        finalStateCheck = findViewById(R.id.finalStateCheck);
        repeatText = findViewById(R.id.repeatTv);
        Bundle extras = getIntent().getExtras();
        // The presence of SwitchId alone selects edit mode, and any other key that is missing
        // reads as 0.
        if (extras != null && extras.containsKey("SwitchId")) {
            switchId = extras.getInt("SwitchId");
            week = extras.getByte("DAY_OF_WEEK");
            setPicker(startPicker, extras.getInt("StartTime"));
            setPicker(endPicker, extras.getInt("EndTime"));
            onMinutesEdit.setText(String.valueOf(extras.getInt("mTimeO")));
            offMinutesEdit.setText(String.valueOf(extras.getInt("mTimef")));
            finalStateCheck.setChecked(extras.getByte("finalState") == 1);
        } else {
            switchId = firstFreeId();
        }
        showWeek();
        repeatText.setOnClickListener(v -> {
            Intent intent = new Intent(context, SocketWeekDayChooseAty.class);
            intent.putExtra("Week", week);
            startActivityForResult(intent, 101);
        });
        findViewById(R.id.saveBtn).setOnClickListener(v -> save());
    }

    /**
     * Returns one more than the highest mSwitchId, or 1 when the list is empty. For ids 1, 2 and 5
     * it gives 6, so the gap at 3 is not reused.
     */
    private int firstFreeId() {
        int id = 1;
        for (PlugCycleArmInfo info : Global.cycleArmInfoList) {
            if (info.mSwitchId >= id) {
                id = info.mSwitchId + 1;
            }
        }
        return id;
    }

    private static void setPicker(TimePicker picker, int minutes) {
        // Minutes of the day are split into hour and minute, so 615 shows as 10:15.
        picker.setCurrentHour(minutes / 60);
        picker.setCurrentMinute(minutes % 60);
    }

    private static int minutesOf(TimePicker picker) {
        // The reverse of setPicker: 10:15 gives 615.
        return picker.getCurrentHour() * 60 + picker.getCurrentMinute();
    }

    private void showWeek() {
        // Only the low seven bits are shown, in binary with leading zeros dropped, so a week of 33
        // shows as "100001".
        repeatText.setText(week == 0 ? getString(R.string.text_one_time) : "Repeat: " + Integer.toBinaryString(week & 0x7F));
    }

    private void save() {
        String on = onMinutesEdit.getText().toString();
        String off = offMinutesEdit.getText().toString();
        // Both counts must be present and non-zero. Each is then cast to a short.
        if (TextUtils.isEmpty(on) || TextUtils.isEmpty(off) || Integer.parseInt(on) == 0 || Integer.parseInt(off) == 0) {
            ToastUtils.show(context, "Enter the minutes on and off");
            return;
        }
        // The end time is not compared with the start time, and both are sent as minutes of the
        // day.
        PlugCycleArmInfo info = new PlugCycleArmInfo((byte) switchId, (byte) 1, (short) Integer.parseInt(on),
                (short) Integer.parseInt(off), (byte) (finalStateCheck.isChecked() ? 1 : 0), week,
                minutesOf(startPicker), minutesOf(endPicker), "");
        Global.soLib.plugHandle.plugCycleArmSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The chooser returns Week as an int, which is cut to a byte. A missing extra gives 0,
            // the one-time setting.
            week = (byte) data.getIntExtra("Week", 0);
            showWeek();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        if ("onPlugCycleArmSet".equals(intent.getAction())) {
            // The broadcast carries no result, so the ack is read from the plug handle for the
            // current home and device.
            PlugCycleArmSetAck ack = Global.soLib.plugHandle.getPlugCycleArmAck(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            if (ack == PlugCycleArmSetAck.CYCLE_ARM_SET_SUCCEED) {
                setResult(RESULT_OK);
                finish();
            } else {
                // A full list gets its own message, every other failure shares the general one,
                // and the form stays as the user typed it.
                ToastUtils.show(context, ack == PlugCycleArmSetAck.CYCLE_ARM_SET_FULL ? "No room for more cycle timers" : "The socket did not take the timer");
            }
        }
    }
}
