/*
 * Maps an alarm type number to a string resource id with one switch, falling back to an
 * unknown-type text.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.common;

import com.sylarex.smart.v2.R;

/** Text of a Wi-Fi lock alarm record by the lock's alarm type number. */
public class WifiLockAlarmHelper {

    public static int getAlarmString(int alarmType) {
        switch (alarmType) {
            case 0:
                return R.string.wifi_lock_alarm_tamper;
            case 1:
                return R.string.wifi_lock_alarm_trial_locked;
            case 2:
                return R.string.wifi_lock_alarm_low_battery;
            case 3:
                return R.string.wifi_lock_alarm_door_unclosed;
            case 4:
                return R.string.wifi_lock_hijack_alarm;
            // Any number outside 0 to 4, negative ones included, gets the unknown-type text; for
            // example 5 or -1 both land here.
            default:
                return R.string.wifi_lock_unknown_type;
        }
    }
}
