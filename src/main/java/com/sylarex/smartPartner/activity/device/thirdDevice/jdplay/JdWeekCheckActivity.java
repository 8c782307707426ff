/*
 * Lets the user pick the week days an alarm repeats on. Seven check boxes are filled from the
 * "WeekSel" boolean array, with index 0 for Monday. Save returns a new seven-element array under
 * the same key with RESULT_OK.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

/** Picks the week days an alarm repeats on: "WeekSel" in and out, seven flags from Monday. */
public class JdWeekCheckActivity extends BaseActivity {
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * One box per day, in the same order as DAYS and as the returned array.
     */
    private final CheckBox[] boxes = new CheckBox[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Repeat");
        boolean[] selection = getIntent().getBooleanArrayExtra("WeekSel");
        LinearLayout content = findViewById(R.id.contentLayout);
        for (int i = 0; i < 7; i++) {
            boxes[i] = new CheckBox(context);
            boxes[i].setText(DAYS[i]);
            // A missing or short array leaves the remaining days unchecked; an array of length 5
            // leaves Saturday and Sunday off.
            boxes[i].setChecked(selection != null && i < selection.length && selection[i]);
            content.addView(boxes[i]);
        }
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            // The result always has seven entries, whatever length came in.
            boolean[] result = new boolean[7];
            for (int i = 0; i < 7; i++) {
                result[i] = boxes[i].isChecked();
            }
            Intent data = new Intent();
            data.putExtra("WeekSel", result);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
