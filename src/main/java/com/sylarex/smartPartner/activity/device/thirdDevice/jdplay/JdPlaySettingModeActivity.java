package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Chooses the speaker's play mode. The speaker SDK stand-in has no play-mode command (the speaker
 * is not rebuilt), so a choice is reported as not reaching the speaker.
 */
public class JdPlaySettingModeActivity extends BaseActivity {
    private static final String[] MODES = {"Play in order", "Repeat all", "Repeat one", "Shuffle"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Play mode");
        RadioGroup group = new RadioGroup(context);
        for (String mode : MODES) {
            RadioButton button = new RadioButton(context);
            button.setText(mode);
            group.addView(button);
        }
        ((LinearLayout) findViewById(R.id.contentLayout)).addView(group);
        findViewById(R.id.saveBtn).setOnClickListener(v -> ToastUtils.show(context, "The speaker is not reachable"));
    }
}
