/*
 * Adds one heading line to the base panel: today's date in the default locale's full style, at 16
 * sp in black.
 */
package com.sylarex.smartPartner.weather.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.sylarex.smartPartner.weather.base.TempHumView;

import java.text.DateFormat;
import java.util.Date;

/**
 * The climate panel headed by today's date, above the indoor readings.
 */
public class WeatherInfoView extends TempHumView {

    public WeatherInfoView(Activity activity, View root, int containerId) {
        super(root, containerId);
    }

    @Override
    protected void addHeader() {
        // Runs from refresh after the container is cleared, so the date is recomputed on every
        // refresh.
        addLine(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), 16, Color.BLACK);
    }
}
