/*
 * Uses the base panel unchanged: no heading lines, only the per-device readings of the home.
 */
package com.sylarex.smartPartner.weather.view;

import android.view.View;

import com.sylarex.smartPartner.weather.base.TempHumView;

/**
 * The climate panel with the indoor readings only.
 */
public class SubTempHumView extends TempHumView {

    public SubTempHumView(View root, int containerId) {
        super(root, containerId);
    }
}
