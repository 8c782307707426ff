package com.ixretro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixretro.playlibrary.TOCOPlayer;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;

/**
 * Sets the door bell's ring volume ("ring_vol" is the current one) through its player
 * ("mPlayerHandler"). The value is sent when the slider is let go; leaving reports RESULT_OK so the
 * caller re-reads the settings.
 */
public class RingVolumeSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private TextView progressText;
    private long playerHandle;
    private int volume;

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void initView() {
        progressText = (TextView) findViewById(R.id.progress);
        SeekBar volumeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setProgress(volume);
        progressText.setText(String.valueOf(volume));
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
        progressText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int result = TOCOPlayer.setConfig(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_ring_volume.ordinal());
        Log.e("RingVolumeSetActivity", "onStopTrackingTouch: result = " + result);
    }
}
