/*
 * Sets whether the speaker accepts Bluetooth input. The switch starts from the state the shared
 * player presenter holds. Save sends the switch's state, and on success a toast is shown and the
 * screen closes. On failure the message is shown and the screen stays open.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.judian.support.jdplay.sdk.JdPlayControlContract;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;

/**
 * Turns the selected speaker's Bluetooth input on or off: shows what the speaker has and sends the
 * change through the player presenter; the screen closes once the speaker took it.
 */
public class JdPlaySetBluetoothActivity extends BaseActivity {
    private JdPlayControlPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        // The same presenter instance the player screen uses, so its current Bluetooth state is
        // already known.
        presenter = JdPlayControlPresenter.getInstance(getApplicationContext());
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Bluetooth");
        Switch bluetoothSwitch = new Switch(context);
        bluetoothSwitch.setText("Bluetooth input");
        // The switch starts from the presenter's state, so leaving it untouched and saving sends
        // the same state back.
        bluetoothSwitch.setChecked(presenter.isBluetoothOn());
        ((LinearLayout) findViewById(R.id.contentLayout)).addView(bluetoothSwitch);
        // The value is read when Save is tapped, not when the switch is toggled, so nothing is
        // sent until then.
        findViewById(R.id.saveBtn).setOnClickListener(v -> presenter.setBluetoothOn(bluetoothSwitch.isChecked(),
                new JdPlayControlContract.JdSetCallBack() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.show(context, R.string.text_operate_success);
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the screen stays open with the switch as set, so saving again
                        // retries the same value.
                        ToastUtils.show(context, message);
                    }
                }));
    }
}
