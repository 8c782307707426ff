/*
 * Builds history rows for a device's SubRecordInfo records on top of CommonAdapter. Each row shows
 * the record time as a date-time string, a description of what happened and, for switch-like
 * slaves, the source of the action. Which description is used depends on shared Global state: the
 * current device's main type and sub type, plus the native library handles in Global.soLib.
 * Global.deviceInfo and Global.homeInfo must therefore point at the device whose history is shown
 * before any row binds.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.gl.SlaveType;
import com.gl.SubRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SlaveHistoryListAdapter extends CommonAdapter<SubRecordInfo> {
    private final static String TAG = "SlaveHistoryListAdapter";
    private final Context context;

    public SlaveHistoryListAdapter(Context context, List<SubRecordInfo> datas) {

        super(context, R.layout.slave_histroy_record_listview_item, datas);

        this.context = context;

    }

    @Override
    public void convert(ViewHolder viewHolder, SubRecordInfo info, int position) {

        // mTime is read as seconds since the epoch and multiplied by 1000L; the long literal keeps
        // the multiply from overflowing int. It is formatted in the default time zone.
        viewHolder.setText(R.id.time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(info.mTime * 1000L)));

        StringBuilder sbDesp = new StringBuilder();
        // Cleared first because rows are recycled; only the switch branch below sets it again.
        viewHolder.setText(R.id.recordType, "");


        // The label lets sensor cases leave both switches at once, so they skip the path and
        // source handling.
        typeSwitch:
        switch (Global.deviceInfo.mMainType) {
            // RF315M records all get the same trigger text, whatever their value.
            case RF315M:
                sbDesp.append(mContext.getResources().getString(R.string.text_trigger_le));
                break;
            case SLAVE:

                // Set only for the two macro-key types, which have no text of their own but still
                // go through the path handling.
                boolean isOneByte = false;
                SlaveType eSlaveType = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
                Log.e(TAG, "convert: " + Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType).name());
                switch (eSlaveType) {
                    case MACRO_KEY_1:
                    case MACRO_KEY_4:
                        isOneByte = true;
                        break;
                    case DOOR_SENSOR:
                        // Only 0 counts as closed; every other value reads as open. The motion,
                        // smoke, water-leak and shake cases follow the same 0 / nonzero rule.
                        if (info.mValue == 0) {
                            sbDesp.append(mContext.getResources().getString(R.string.text_door_close));
                        } else {
                            sbDesp.append(mContext.getResources().getString(R.string.text_door_open));
                        }
                        break typeSwitch;
                    case MOTION_SENSOR:
                        if (info.mValue == 0) {
                            sbDesp.append(mContext.getResources().getString(R.string.text_no_people));
                        } else {
                            sbDesp.append(mContext.getResources().getString(R.string.text_has_people));
                        }
                        break typeSwitch;
                    case DOOR_LOCK://门锁的报警告警类型
                        // Values 0 to 3 map to their own messages; any other value, negative
                        // included, shows the user-list-cleared text.
                        switch (info.mValue) {
                            case 0:
                                sbDesp.append(mContext.getResources().getString(R.string.text_locked_up));
                                break;
                            case 1:
                                sbDesp.append(mContext.getResources().getString(R.string.text_no_locked_up));
                                break;
                            case 2:
                                sbDesp.append(mContext.getResources().getString(R.string.text_be_pried));
                                break;
                            case 3:
                                sbDesp.append(mContext.getResources().getString(R.string.text_doorbell_rang));
                                break;
                            default:
                                sbDesp.append(mContext.getResources().getString(R.string.text_user_list_is_cleared));
                                break;
                        }
                        break typeSwitch;
                    case SIREN:
                        // Reversed from the sensors: only 1 means started, and 0 or any other
                        // value shows the close text.
                        if (info.mValue == 1) {
                            sbDesp.append(mContext.getResources().getString(R.string.text_start));
                        } else {
                            sbDesp.append(mContext.getResources().getString(R.string.text_close));
                        }
                        break typeSwitch;

                    case SMOKE_SENSOR:
                        if (info.mValue == 0) {
                            sbDesp.append(mContext.getResources().getString(R.string.text_slave_status_no_smoke));
                        } else {
                            sbDesp.append(mContext.getResources().getString(R.string.text_slave_status_has_smoke));
                        }
                        break typeSwitch;

                    case WATER_LEAK_SENSOR:
                        if (info.mValue == 0) {
                            sbDesp.append(mContext.getResources().getString(R.string.text_slave_status_no_waterleak));
                        } else {
                            sbDesp.append(mContext.getResources().getString(R.string.text_slave_status_has_waterleak));
                        }
                        break typeSwitch;
                    case SHAKE_SENSOR:
                        if (info.mValue == 0) {
                            sbDesp.append(mContext.getResources().getString(R.string.text_none_shaked));
                        } else {
                            sbDesp.append(mContext.getResources().getString(R.string.text_has_shaked));
                        }
                        break typeSwitch;
                }
                // Slave types that are neither feedback switches nor macro keys, and are not
                // handled above, leave the switch with an empty description and a blank record
                // type.
                boolean isTwoByte = Global.soLib.slaveTypeHandle.isFeedbackSwitch(eSlaveType) || isOneByte;
                if (!isTwoByte) {
                    break;
                }
                // Paths 1 to 4 each take that path's note name from the device handle, or fall
                // back to the panel A to D text when it is empty. Any other path adds no name,
                // only the on/off suffix. For example, path 2 with no note name and mValue 1 reads
                // as the panel B text, then " (", the turn-on text and ")".
                if (info.mPath == 1) {//根据路数来

                    String noteName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
                    if (TextUtils.isEmpty(noteName)) {
                        sbDesp.append(context.getString(R.string.text_slave_macro_panel_a));
                    } else {
                        sbDesp.append(noteName);
                    }
                }
                if (info.mPath == 2) {//根据路数来

                    String noteName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
                    if (TextUtils.isEmpty(noteName)) {
                        sbDesp.append(context.getString(R.string.text_slave_macro_panel_b));
                    } else {
                        sbDesp.append(noteName);
                    }
                }
                if (info.mPath == 3) {//根据路数来

                    String noteName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
                    if (TextUtils.isEmpty(noteName)) {
                        sbDesp.append(context.getString(R.string.text_slave_macro_panel_c));
                    } else {
                        sbDesp.append(noteName);
                    }
                }
                if (info.mPath == 4) {//根据路数来

                    String noteName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
                    if (TextUtils.isEmpty(noteName)) {
                        sbDesp.append(context.getString(R.string.text_slave_macro_panel_d));
                    } else {
                        sbDesp.append(noteName);
                    }
                }
                // Only 1 is treated as on; every other value appends the turn-off text.
                if (info.mValue == 1) {

                    sbDesp.append(" (");
                    sbDesp.append(mContext.getResources().getString(R.string.text_switch_turn_on));
                    sbDesp.append(")");
                } else {

                    sbDesp.append(" (");
                    sbDesp.append(mContext.getResources().getString(R.string.text_switch_turn_off));
                    sbDesp.append(")");
                }


                // Sources not listed here keep the empty record type set above.
                switch (info.mSource) {
                    case APP:
                        viewHolder.setText(R.id.recordType, R.string.text_app_control);
                        break;
                    case PHY:
                        viewHolder.setText(R.id.recordType, R.string.text_phy_control);
                        break;
                    case SCENE:
                        viewHolder.setText(R.id.recordType, R.string.text_scene_control);
                        break;
                    case MULTI:
                        viewHolder.setText(R.id.recordType, R.string.text_multi_ctrl_control);
                        break;
                    case SERVER:
                        viewHolder.setText(R.id.recordType, R.string.text_server_control);
                        break;
                }
                break;
        }

        // Main types other than RF315M and SLAVE reach this point with an empty description.
        viewHolder.setText(R.id.action, sbDesp.toString());
    }
}
