/*
 * Fills history rows for one plug, one row per action record. The record time is turned into a
 * date and a time of day. Its state picks a power icon, and its control type picks who or what
 * acted. The device name comes from shared global device info, so every row shows the same name.
 */
package com.sylarex.smartPartner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.gl.PlugActRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SocketUserHistoryAdapter extends CommonAdapter<PlugActRecord> {

    private final Context context;

    public SocketUserHistoryAdapter(Context context1, List<PlugActRecord> datas) {
        super(context1, R.layout.history_list_item, datas);
        context = context1;
    }

    /**
     * Reads the string as seconds, multiplies by 1000 to get milliseconds and formats them with
     * the given pattern in the default time zone; a non-numeric string throws
     * NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    public String TimeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString) * 1000;
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }

    @Override
    public void convert(ViewHolder helper, PlugActRecord item, int position) {
        // The fixed pattern is 19 characters long, so the first ten are the date and everything
        // after the space at index 10 is the time.
        String datetime = TimeStamp2Date(Integer.toString(item.getActTime()), "yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.tv_datetime, datetime.substring(0, 10));
        helper.setText(R.id.tv_hour, datetime.substring(11));
        // Only state 0 shows the off icon; any other value shows the on icon.
        if (item.getPlugState() == 0) {
            helper.setImageResource(R.id.tv_lasted_time, R.drawable.poweroff_icon);
        } else {
            helper.setImageResource(R.id.tv_lasted_time, R.drawable.poweron_icon);
        }

        // Type 1 shows the user who acted, types 2 to 6 show a fixed label for that kind of
        // control, and any other value leaves the text unchanged.
        switch (item.getCtrlType()) {
            case 1:
                helper.setText(R.id.tv_soket_abcd,
                        item.getCtrlUser());
                break;
            case 2:
                helper.setText(R.id.tv_soket_abcd,
                        context.getResources().getString(R.string.text_control_btn));
                break;
            case 3:
                helper.setText(R.id.tv_soket_abcd,
                        context.getResources().getString(R.string.text_control_delay));
                break;
            case 4:
                helper.setText(R.id.tv_soket_abcd,
                        context.getResources().getString(R.string.text_control_recyle));
                break;
            case 5:
                helper.setText(R.id.tv_soket_abcd,
                        context.getResources().getString(R.string.text_control_timing));
                break;
            case 6:
                helper.setText(R.id.tv_soket_abcd,
                        context.getResources().getString(R.string.text_control_thinker));
                break;
        }
        // Reads the shared global device, not the record, so every row shows the same name; other
        // device types leave the text unchanged.
        switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
            case PLUG:
                helper.setText(R.id.tv_state_in_history,
                        Global.deviceInfo.mName);
                break;
            case PLUG_POWER:
                helper.setText(R.id.tv_state_in_history,
                        Global.deviceInfo.mName);
                break;
            case PLUG_FOUR:
                helper.setText(R.id.tv_state_in_history, Global.deviceInfo.mName);
                break;
        }
    }
}
