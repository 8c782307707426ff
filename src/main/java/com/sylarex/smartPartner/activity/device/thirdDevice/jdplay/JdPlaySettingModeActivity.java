/*
 * Lets the user choose the speaker's play mode from four named modes. Each radio button's id is
 * its index in MODES plus 1. The speaker's current mode is checked when its name matches. Save
 * sends the chosen name through the shared presenter and closes the screen on success.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.judian.support.jdplay.sdk.JdPlayControlContract;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;

/**
 * Chooses the selected speaker's play mode: shows the one the speaker has and sends the chosen one
 * through the player presenter; the screen closes once the speaker took it.
 */
public class JdPlaySettingModeActivity extends BaseActivity {
    /**
     * These names are both shown and sent, and they are matched against the mode the presenter
     * reports. The order sets the button ids.
     */
    private static final String[] MODES = {"Play in order", "Repeat all", "Repeat one", "Shuffle"};
    private JdPlayControlPresenter presenter;
    private RadioGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        presenter = JdPlayControlPresenter.getInstance(getApplicationContext());
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Play mode");
        group = new RadioGroup(context);
        String current = presenter.getPlayMode();
        for (int i = 0; i < MODES.length; i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked;
            // "Repeat one" at index 2 gets id 3.
            button.setId(i + 1);
            button.setText(MODES[i]);
            group.addView(button);
            // If the reported mode matches none of the names, no button starts checked.
            if (MODES[i].equals(current)) {
                group.check(button.getId());
            }
        }
        ((LinearLayout) findViewById(R.id.contentLayout)).addView(group);
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            int checked = group.getCheckedRadioButtonId();
            // With no button checked (-1), Save does nothing.
            if (checked < 1) {
                return;
            }
            // Maps the id back to its name: id 3 sends MODES[2], "Repeat one".
            presenter.setPlayMode(MODES[checked - 1], new JdPlayControlContract.JdSetCallBack() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(context, R.string.text_operate_success);
                    finish();
                }

                @Override
                public void onFail(String message) {
                    ToastUtils.show(context, message);
                }
            });
        });
    }
}
