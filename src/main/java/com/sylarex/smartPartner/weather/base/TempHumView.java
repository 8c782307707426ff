/*
 * Rebuilds a column of text lines inside a container found in a given root view. refresh clears
 * it, lets subclasses add heading lines through addHeader, then adds one line for each
 * temperature-and-humidity device of each room of the given home, read through NewDeviceUtils.
 * addLine is the only way lines get in, so every line shares its sizing and padding.
 */
package com.sylarex.smartPartner.weather.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.DeviceInfo;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.thinker.bean.RoomDevicesInfo;

/**
 * The home page's climate panel, filled into a container of the page: one line for each device
 * of the home that measures temperature and humidity, with its room and its reading.
 */
public class TempHumView {
    protected final Context context;
    protected final LinearLayout container;

    public TempHumView(View root, int containerId) {
        this.container = root.findViewById(containerId);
        this.context = root.getContext();
        container.setVisibility(View.VISIBLE);
    }

    /** Reads the home's readings again and shows them. */
    public void refresh(String homeId) {
        // Clearing first keeps repeated refreshes from stacking old lines under new ones.
        container.removeAllViews();
        addHeader();
        for (RoomDevicesInfo room : NewDeviceUtils.getTempHumRoomDevices(context, homeId)) {
            for (DeviceInfo device : room.mDevices) {
                String reading = NewDeviceUtils.getDevDrawableAndState(context, device).getDevStateDesc();
                // Each line is the room name, a middle dot, the device name, two spaces and the
                // device's state text, at 14 sp in dark gray.
                addLine(room.mRoom.mName + " · " + device.mName + "  " + reading, 14, Color.DKGRAY);
            }
        }
    }

    /** Lines shown above the readings; none here. */
    protected void addHeader() {
    }

    protected void addLine(CharSequence text, int sp, int color) {
        TextView line = new TextView(context);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        line.setTextColor(color);
        // 4 dp converted to pixels gives the vertical padding; the horizontal padding is twice
        // that.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        line.setPadding(pad * 2, pad, pad * 2, pad);
        line.setText(text);
        container.addView(line);
    }
}
