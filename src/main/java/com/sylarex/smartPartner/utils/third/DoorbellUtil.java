/*
 * Reads a doorbell's battery report as JSON through TOCOPlayer.getConfig and turns it into battery
 * and charging icons or a status text. pollBatteryStatus also reposts the given Runnable on the
 * Handler after 5 seconds, so polling repeats as long as that runnable calls it again.
 * showBatteryStatusText reads once. Both parse the same status and percent fields, and leave the
 * views unchanged when the report is empty, does not parse, or has a status of zero or below.
 */
package com.sylarex.smartPartner.utils.third;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.ixretro.playlibrary.TOCOPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorbellUtil {

    /**
     * Changes the views directly, so it must run on the UI thread, such as a Handler on the main
     * Looper.
     */
    public static void pollBatteryStatus(long devId, Handler handler, Runnable runnable, ImageView iv_battery, ImageView iv_charring, boolean isGk) {
        //获取剩余电量状态
        byte[] buffer = new byte[1024];
        TOCOPlayer.getConfig(devId, TOCOPlayer.DEVICETYPE.DeviceType_low_battery, buffer);
        // The buffer's unused tail stays zero bytes, and trim removes those trailing characters
        // because String.trim strips everything up to U+0020.
        String batteryResult = new String(buffer).trim();
        Log.e("asdasdasd","batteryResult Json : "+batteryResult);
        if (!TextUtils.isEmpty(batteryResult)) {
            try {
                int status = 0;
                int percent = 0;
                JSONObject result = new JSONObject(batteryResult);
                // A missing or null field keeps its default of 0, and a status of 0 then skips
                // every view change.
                if (!result.isNull("status")) {
                    status = result.optInt("status");
                }
                if (!result.isNull("percent")) {
                    percent = result.optInt("percent");
                }
                Log.e("DoorbellUtil", "getBatteryStatus: status = " + status + "  ; percent = " + percent);
                // Statuses 1, 2 and 4 show the percent icon, 3 shows only the charging view, and
                // any other positive value puts the USB charging image on the battery view.
                if (status > 0) {
                    switch (status) {
                        case 1:
                            setBatteryIcon(iv_battery, iv_charring, percent, false);
                            break;
                        case 2:
                            setBatteryIcon(iv_battery, iv_charring, percent, false);
                            break;
                        case 3:
                            setBatteryIcon(iv_battery, iv_charring, percent, true);
                            break;
                        case 4:
                            setBatteryIcon(iv_battery, iv_charring, percent, false);
                            break;
                        default:
                            iv_battery.setVisibility(View.VISIBLE);
                            iv_battery.setImageResource(R.drawable.usb_charging);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reposts even when parsing fails or the report is empty, so polling continues until the
        // caller removes the runnable from the handler.
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Percent picks an icon by range: 0–19 battery_10, 20–39 battery_20, 40–59 battery_40, 60–79
     * battery_60, 80–89 battery_80, and anything else battery_100. For example, 85 gives
     * battery_80, while 95 and -1 both give battery_100.
     */
    public static void setBatteryIcon(ImageView iv_battery, ImageView iv_charring, int percent, boolean usb) {
        // When usb is true, the level icon is hidden entirely and only the charging view shows.
        if (usb) {
            iv_battery.setVisibility(View.GONE);
            iv_charring.setVisibility(View.VISIBLE);
        } else {
            iv_battery.setVisibility(View.VISIBLE);
            iv_charring.setVisibility(View.GONE);
            if (percent >= 0 && percent < 20) {
                iv_battery.setImageResource(R.drawable.battery_10);
            } else if (percent >= 20 && percent < 40) {
                iv_battery.setImageResource(R.drawable.battery_20);
            } else if (percent >= 40 && percent < 60) {
                iv_battery.setImageResource(R.drawable.battery_40);
            } else if (percent >= 60 && percent < 80) {
                iv_battery.setImageResource(R.drawable.battery_60);
            } else if (percent >= 80 && percent < 90) {
                iv_battery.setImageResource(R.drawable.battery_80);
            } else {
                iv_battery.setImageResource(R.drawable.battery_100);
            }
        }
    }

    /**
     * Same read and parse as pollBatteryStatus, but it sets one text per status: 1 normal, 2 low,
     * 3 charging, 4 fully charged, and any other positive value USB charging. It does not
     * reschedule itself.
     */
    public static void showBatteryStatusText(long devId, TextView tv_battery) {
        //获取剩余电量状态
        byte[] buffer = new byte[1024];
        TOCOPlayer.getConfig(devId, TOCOPlayer.DEVICETYPE.DeviceType_low_battery, buffer);
        String batteryResult = new String(buffer).trim();
        Log.e("asdasdasd","batteryResult Json : "+batteryResult);
        if (!TextUtils.isEmpty(batteryResult)) {
            try {
                int status = 0;
                int percent = 0;
                JSONObject result = new JSONObject(batteryResult);
                if (!result.isNull("status")) {
                    status = result.optInt("status");
                }
                if (!result.isNull("percent")) {
                    percent = result.optInt("percent");
                }
                Log.e("DoorbellUtil", "getBatteryStatus: status = " + status + "  ; percent = " + percent);
                if (status > 0) {
                    switch (status) {
                        case 1:
                            tv_battery.setText(R.string.battery_normal);
                            break;
                        case 2:
                            tv_battery.setText(R.string.battery_low);
                            break;
                        case 3:
                            tv_battery.setText(R.string.battery_charging);
                            break;
                        case 4:
                            tv_battery.setText(R.string.battery_charging_full);
                            break;
                        default:
                            tv_battery.setText(R.string.usb_charging);
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
