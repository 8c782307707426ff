/*
 * Edits a start and an end time, as minutes since midnight, through two 24-hour pickers and
 * returns both to the caller. The pickers are built in code inside the content area of the shared
 * simple-set layout.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock.authorizePassword;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

/**
 * Picks the daily period an authorised password works in. "startTime" and "endTime" (minutes of
 * the day) come in and go back with RESULT_OK.
 */
public class SetAuthPasswordTimePeriAty extends BaseActivity {
    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        initView();
    }

    /**
     * Splits minutes into an hour and a minute, e.g. 510 becomes 08:30; the label goes above its
     * picker.
     */
    private TimePicker addPicker(LinearLayout content, String label, int minutes) {
        TextView title = new TextView(context);
        title.setText(label);
        content.addView(title);
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setCurrentHour(minutes / 60);
        picker.setCurrentMinute(minutes % 60);
        content.addView(picker);
        return picker;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Valid period");
        LinearLayout content = findViewById(R.id.contentLayout);
        // A missing extra defaults to 0, which shows 00:00.
        startPicker = addPicker(content, "Start", getIntent().getIntExtra("startTime", 0));
        endPicker = addPicker(content, "End", getIntent().getIntExtra("endTime", 0));
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            Intent data = new Intent();
            // Converts back to minutes: 17:45 gives 17 * 60 + 45 = 1065. The end is not compared
            // with the start.
            data.putExtra("startTime", startPicker.getCurrentHour() * 60 + startPicker.getCurrentMinute());
            data.putExtra("endTime", endPicker.getCurrentHour() * 60 + endPicker.getCurrentMinute());
            // Only the save button sets RESULT_OK and the data; leaving any other way returns no
            // times.
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
