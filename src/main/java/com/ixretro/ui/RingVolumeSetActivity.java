/*
 * Reuses the intercom volume screen and overrides only the slider release. The slider's progress
 * is sent as text under the ring volume parameter number to the player handle given in the intent.
 */
package com.ixretro.ui;

import android.util.Log;
import android.widget.SeekBar;

import com.ixretro.playlibrary.TOCOPlayer;

/**
 * Sets the door bell's ring volume ("ring_vol" is the current one) through its player
 * ("mPlayerHandler"): the intercom volume screen, sending the ring volume when the slider is let go.
 */
public class RingVolumeSetActivity extends InterComVolumeSetActivity {

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A missing extra gives 0, a handle TOCOPlayer never issues, so setConfig returns -2.
        long playerHandle = getIntent().getLongExtra("mPlayerHandler", 0);
        int result = TOCOPlayer.setConfig(playerHandle, String.valueOf(seekBar.getProgress()), TOCOPlayer.DEVICETYPE.DeviceType_ring_volume.ordinal());
        Log.e("RingVolumeSetActivity", "onStopTrackingTouch: result = " + result);
    }
}
