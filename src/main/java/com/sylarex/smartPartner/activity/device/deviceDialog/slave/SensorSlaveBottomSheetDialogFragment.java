/*
 * Shows the live state of a single-value sensor slave in a bottom sheet: door, motion, smoke,
 * shake or water leak. onStart binds the icon and text, registers for sub-device state broadcasts
 * and asks for fresh state. Each thinkerSubStateOk reply reruns refreshSensorState, which reads
 * the cached slave state and picks the icon and text by slave type. Door and motion sensors show a
 * state word plus elapsed time built by showDuration. The three alarm-type sensors show a yes/no
 * message.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;

public class SensorSlaveBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private TextView durationText;
    private ImageView sensorIcon;

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_sensor_slave;
    }



    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);

        durationText = contentView.findViewById(R.id.durationTv);
        sensorIcon = contentView.findViewById(R.id.sensorImgV);
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        refreshSensorState();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            refreshSensorState();
        }
    }

    /**
     * An offline device only produces a toast. The last cached state is still drawn below it.
     */
    public void refreshSensorState() {
        SlaveStateInfo state = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (state.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
        }
        // Slave types without a case leave the icon and text as they are.
        switch (Global.soLib.typeHandle.getSlaveType(Global.deviceInfo.mSubType)) {
            case DOOR_SENSOR:
                sensorIcon.setImageResource(R.drawable.room_doorsensor);
                // Only the first duration is used. With an empty list, 0 is passed, which shows as
                // "just now".
                if (state.mDurations.size() > 0) {
                    showDuration(state.mDurations.get(0), durationText, state.mSensorState, false);
                } else {
                    showDuration(0, durationText, state.mSensorState, false);
                }
                break;
            case MOTION_SENSOR:
                sensorIcon.setImageResource(R.drawable.room_motionsensor);
                if (state.mDurations.size() > 0) {
                    showDuration(state.mDurations.get(0), durationText, state.mSensorState, true);
                } else {
                    showDuration(0, durationText, state.mSensorState, true);
                }
                break;
            case SMOKE_SENSOR:
                sensorIcon.setImageResource(R.drawable.icon_smoke_sensor);
                if (state.mSensorState) {
                    durationText.setText(R.string.text_has_smoke);
                } else {
                    durationText.setText(R.string.text_no_smoke);
                }
                break;
            case SHAKE_SENSOR:
                sensorIcon.setImageResource(R.drawable.icon_shake_sensor);
                if (state.mSensorState) {
                    durationText.setText(R.string.text_has_shaked);
                } else {
                    durationText.setText(R.string.text_none_shaked);
                }
                break;
            case WATER_LEAK_SENSOR:
                sensorIcon.setImageResource(R.drawable.icon_waterleak_sensor);
                if (state.mSensorState) {
                    durationText.setText(R.string.text_has_waterleak);
                } else {
                    durationText.setText(R.string.text_no_waterleak);
                }
                break;
        }
    }

    /**
     * stateOk picks open/closed for a door sensor or person/no person when isBody is true. Whole
     * days, hours and minutes are appended only when they are non-zero, and seconds are always
     * appended. For example, 90061 gives 1 day 1 hour 1 minute 1 second, and 3605 gives 1 hour 5
     * seconds with no minute part.
     */
    private void showDuration(int duration, TextView tvDuration, boolean stateOk, boolean isBody) {
        StringBuilder durationString = new StringBuilder();
        if (stateOk) {
            if (isBody) {
                durationString.append(getContext().getString(R.string.text_slave_status_has_person));
            } else {
                durationString.append(getContext().getString(R.string.text_curtain_open));
            }
        } else {
            if (isBody) {
                durationString.append(getContext().getString(R.string.text_slave_status_no_person));
            } else {
                durationString.append(getContext().getString(R.string.text_curtain_close));
            }
        }

        // Zero seconds is shown as "just now" instead of a numeric breakdown.
        if (duration == 0) {
            durationString.append("(").append(getContext().getString(R.string.text_just_now)).append(")");
        } else {
            int day = duration / (24 * 60 * 60);
            duration = duration % (24 * 60 * 60);
            int hour = duration / (60 * 60);
            duration = duration % (60 * 60);
            int minute = duration / 60;
            int second = duration % 60;

            durationString.append("(");
            if (day != 0) {
                durationString.append(day).append(getContext().getString(R.string.text_day));
            }
            if (hour != 0) {
                durationString.append(hour).append(getContext().getString(R.string.text_hour));
            }
            if (minute != 0) {
                durationString.append(minute).append(getContext().getString(R.string.text_minute));
            }
            durationString.append(second).append(getContext().getString(R.string.text_second));
            durationString.append(")");
        }
        tvDuration.setText(durationString.toString());
    }
}
