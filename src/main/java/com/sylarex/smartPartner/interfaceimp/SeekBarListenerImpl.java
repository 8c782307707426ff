/*
 * SeekBar listener with empty progress, start-touch and stop-touch callbacks, so subclasses
 * override only what they use.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.widget.SeekBar;

public class SeekBarListenerImpl implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
