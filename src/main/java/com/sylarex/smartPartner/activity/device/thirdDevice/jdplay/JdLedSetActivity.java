/*
 * Reads and sets an LED's brightness and night mode through JdLedCtrlPresenter, which reports back
 * through the JdLedCtrlContract.View callbacks below. onCreate shows a loading dialog and sends
 * both queries. Each user change, either releasing the seek bar or toggling the switch, shows the
 * dialog again and sends one set request. Every success or failure callback dismisses it. Results
 * that change widgets are posted with runOnUiThread.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.judian.support.jdplay.sdk.JdLedCtrlContract;
import com.judian.support.jdplay.sdk.JdLedCtrlPresenter;

/**
 * 灯光设置
 */
public class JdLedSetActivity extends BaseActivity implements JdLedCtrlContract.View
{
    private JdLedCtrlPresenter presenter;
    private SeekBar brightnessBar;
    private Switch modeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_led_set);
        CommonToolbar titleToolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);

        brightnessBar = (SeekBar) findViewById(R.id.sb_led_brigth);
        // The brightness range is 0 to 100, and the bar's progress is sent to setLedBrigth
        // unchanged.
        brightnessBar.setMax(100);
        modeSwitch = (Switch) findViewById(R.id.sw_led_mode);

        presenter = new JdLedCtrlPresenter(this, this);

        modeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onNightModeToggled(buttonView, isChecked);
        });

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Sends only when the finger lifts, so one drag sends a single request with the
                // final value instead of one per step.
                LoadingDialogUtils.show(context);
                presenter.setLedBrigth(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }
        });
        // One dialog covers both queries, and the first reply to arrive dismisses it.
        LoadingDialogUtils.show(this);
        presenter.queryLedBrigth();
        presenter.queryLedMode();
    }

    private void onNightModeToggled(CompoundButton buttonView, boolean isChecked)
    {
        LoadingDialogUtils.show(this);
        presenter.openLedNigthMode(isChecked);
    }

    /**
     * A programmatic setProgress does not fire onStopTrackingTouch, so showing the queried value
     * sends nothing back to the device.
     */
    private void updateBrightness(int info)
    {
        brightnessBar.setProgress(info);
    }

    @Override
    public void initView()
    {
    }

    @Override
    public void onLedBrigth(int info)
    {
        // The dismiss runs on the callback's own thread; only the widget update is posted to the
        // UI thread.
        LoadingDialogUtils.dismiss();
        runOnUiThread(() -> {
            updateBrightness(info);
        });
    }

    @Override
    public void onOperationFail(int status, String msg)
    {
        LoadingDialogUtils.dismiss();
        // The toast shows the presenter's message followed by " errCode:" and the status, e.g.
        // "timeout errCode:-1".
        ToastUtils.show(context, msg + " errCode:" + status);
    }

    @Override
    public void onSetLedBrigthSuccess()
    {
        LoadingDialogUtils.dismiss();
    }

    @Override
    public void onSetLedNigthModeSuccess()
    {
        LoadingDialogUtils.dismiss();
    }

    @Override
    public void onLedNigthMode(final boolean status)
    {
        LoadingDialogUtils.dismiss();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                modeSwitch.setChecked(status);
            }
        });
    }
}
