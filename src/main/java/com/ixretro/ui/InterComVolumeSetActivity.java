/*
 * Lets the user pick an intercom volume on a SeekBar. onCreate takes the player handle and current
 * volume from the intent extras, initView shows that volume, and only releasing the thumb sends
 * the chosen value to the device through TOCOPlayer.setConfig.
 */
package com.ixretro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.ixretro.playlibrary.TOCOPlayer;

public class InterComVolumeSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar volumeSeekBar;
    private TextView progressText;
    /**
     * Native player handle from the mPlayerHandler extra; 0 if the extra is missing.
     */
    private long playerHandle;
    private int volume;

    @Override
    public void finish() {
        // Every exit through finish, including back, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void initView() {
        progressText = (TextView) findViewById(R.id.progress);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setProgress(volume);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_vol_set);
        Intent it = getIntent();
        playerHandle = it.getLongExtra("mPlayerHandler", 0);
        volume = it.getIntExtra("ring_vol", 0);
        initView();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only updates the label while dragging; nothing is sent to the device here.
        progressText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The progress is sent as a decimal string under the intercom-volume DEVICETYPE ordinal;
        // the result code is only logged.
        int result = TOCOPlayer.setConfig(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_intercom_volume.ordinal());
        Log.e("InterComVolumeSetAct", "onStopTrackingTouch: result = " + result);
    }
}
