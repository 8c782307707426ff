/*
 * Sets the PIR trigger level with a SeekBar whose levels 0 to 3 have labels. onCreate reads the
 * player handle and current level from intent extras, initView positions the bar and fills the
 * labels, and each progress change refreshes them via showLevel. Releasing the thumb pushes the
 * level to the device with TOCOPlayer.setConfig.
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

public class PirOnLevelSetActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar levelSeekBar;
    private TextView levelText;
    private TextView tipText;
    private long playerHandle;
    private int pirOnLevel;

    /**
     * Maps level 0 to 3 onto a level label and a tip string; any other value leaves both texts as
     * they were.
     */
    private void showLevel(int level) {
        switch (level) {
            case 0:
                levelText.setText(R.string.text_close);
                tipText.setText(R.string.text_pir_on_leve0);
                break;

            case 1:
                levelText.setText(R.string.text_low_level);

                tipText.setText(R.string.text_pir_on_leve1);
                break;

            case 2:
                levelText.setText(R.string.text_mid_level);

                tipText.setText(R.string.text_pir_on_leve2);
                break;

            case 3:
                levelText.setText(R.string.text_high_level);

                tipText.setText(R.string.text_pir_on_leve3);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void initView() {
        levelText = (TextView) findViewById(R.id.level_tv);
        tipText = (TextView) findViewById(R.id.tip_tv);
        levelSeekBar = (SeekBar) findViewById(R.id.seekBar);
        levelSeekBar.setOnSeekBarChangeListener(this);
        levelSeekBar.setProgress(pirOnLevel);
        // Called directly because setProgress does not notify the listener when the value equals
        // the bar's current progress, e.g. a stored level of 0 on a fresh bar.
        showLevel(pirOnLevel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pir_on_set);
        Intent it = getIntent();
        playerHandle = it.getLongExtra("mPlayerHandler", 0);
        // Defaults to 0 when the pir_on extra is absent.
        pirOnLevel = it.getIntExtra("pir_on", 0);
        initView();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showLevel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Sent once per drag, as a decimal string under the DeviceType_pir_on ordinal; the
        // returned code is only logged.
        int result = TOCOPlayer.setConfig(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_pir_on.ordinal());
        Log.e("PirOnLevelSetActivity", "onStopTrackingTouch: result = " + result);
    }
}
