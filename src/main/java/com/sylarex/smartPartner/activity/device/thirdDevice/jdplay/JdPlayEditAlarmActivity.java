/*
 * Edits one existing speaker alarm passed in the "Alarm" extra. Its name and time fill an edit box
 * and a 24-hour time picker. Save sends the changed alarm to the presenter, and Delete sends its
 * id. The base class closes the screen with RESULT_OK on success.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmPresenter;
import com.sylarex.smart.v2.R;

/** Edits or deletes one speaker alarm (the "Alarm" extra); RESULT_OK makes the list reload. */
public class JdPlayEditAlarmActivity extends JdAlarmSetActivity {
    private JdAlarmPresenter presenter;
    private AlarmEntity alarm;
    private TimePicker timePicker;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        alarm = (AlarmEntity) getIntent().getSerializableExtra("Alarm");
        // Without an alarm there is nothing to edit, so the screen closes before the presenter or
        // views are made.
        if (alarm == null) {
            finish();
            return;
        }
        // The activity is passed as the view, so the base class success and failure callbacks
        // handle the replies.
        presenter = new JdAlarmPresenter(this, this);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Edit alarm");
        LinearLayout content = findViewById(R.id.contentLayout);
        nameEdit = new EditText(context);
        nameEdit.setText(alarm.getEvent());
        content.addView(nameEdit);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // The time is read as "HH:mm" with anything after a second colon ignored; "07:30:00" sets
        // the picker to 7 and 30. With no time, the picker keeps its default.
        if (alarm.getTime() != null) {
            String[] parts = alarm.getTime().split(":");
            timePicker.setCurrentHour(Integer.parseInt(parts[0]));
            timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
        }
        content.addView(timePicker);
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            alarm.setEvent(nameEdit.getText().toString());
            // Written back as "HH:mm:00" with two digits each, so 7 and 5 become "07:05:00".
            alarm.setTime(String.format("%02d:%02d:00", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            presenter.updateAlarm(alarm);
        });
        View deleteButton = findViewById(R.id.deleteBtn);
        // The delete button is shown here, because the alarm being edited already exists and can
        // be removed.
        deleteButton.setVisibility(View.VISIBLE);
        // Deleting sends only the alarm's id; success closes the screen through
        // onDeleteAlarmSuccess.
        deleteButton.setOnClickListener(v -> presenter.deleteAlarm(alarm.getId()));
    }
}
