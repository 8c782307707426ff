/*
 * Lists a plug's cycle timer entries through CommonAdapter, showing each entry's weekdays, its
 * start and end minute counts as "HH : MM", and an on/off switch image. Tapping the switch builds
 * a copy of the entry with onOff flipped and sends it to the native plug handle for the current
 * Global home and device. On a 0 result the copy replaces the entry in the adapter's list and the
 * image is swapped. The entry and its switch state are read fresh on every bind.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.gl.PlugCycleArmInfo;

import java.util.List;
import java.util.Locale;

public class SocketCyaleAlarmAdapter extends CommonAdapter<PlugCycleArmInfo> {

    private final Context context;

    public SocketCyaleAlarmAdapter(Context context, List<PlugCycleArmInfo> datas) {
        super(context, R.layout.cycletime_list_item, datas);
        this.context = context;
    }

    @Override
    public void convert(final ViewHolder helper, final PlugCycleArmInfo item, int position) {

        //设置星期的显示
        String weekStr = TimeUtils.getWeekText(item.getWeek(),context);
        helper.setText(R.id.tv_repeat_datetime, weekStr);

        //设置开始时间
        int startHour = (int) Math.floor(item.getStartTime() / 60);
        // The quotient is already whole, so the floor changes nothing for non-negative values. For
        // example, 605 gives hour 10 and minute 5, shown as "10 : 05".
        int startMinute = item.getStartTime() - startHour*60;
        String startTime =  String.format(Locale.ENGLISH, "%02d", startHour) + " : " +String.format(Locale.ENGLISH, "%02d", startMinute);


        //设置结束时间
        int endHour = (int) Math.floor(item.getEndTime() / 60);
        int endMinute = item.getEndTime() - endHour*60;
        String endTime =String.format(Locale.ENGLISH, "%02d",endHour) + " : " +String.format(Locale.ENGLISH, "%02d",endMinute);

        //开关状态
        byte onOff = item.getOnOff();

        // For single, four-way and power plugs, only entries with switch id 1 get the device name
        // as the title and an empty socket name. Other entries and types do not set these views
        // here.
        switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
            case PLUG_FOUR:
            case PLUG:
            case PLUG_POWER:
                if (item.getSwitchId() == 1) {
                    helper.setText(R.id.tv_repeattime_title, Global.deviceInfo.mName);
                    helper.setText(R.id.tv_socket_name, "");
                }
                break;
        }


        helper.setText(R.id.start_time, startTime);
        helper.setText(R.id.end_time, endTime);


        //开启的时候 切换到 开的图片
        switch (onOff) {
            case 0:
                helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_off);
                break;
            case 1:
                helper.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_on);
                break;
        }


        // A one-element array lets the listener replace its entry after each successful toggle, so
        // repeated taps flip from the latest state, not the one first bound.
        final PlugCycleArmInfo[] current = {item};
        helper.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new info copies every field but onOff. On success it replaces the shown
                // entry in the list and the switch image is updated.
                int currState = current[0].getOnOff() == 0 ? 1 : 0;
                PlugCycleArmInfo info = new PlugCycleArmInfo(current[0].getSwitchId(), (byte) currState, current[0].getOnTimer(), current[0].getOffTimer(), current[0].getFinalState(),
                        current[0].getWeek(), current[0].getStartTime(), current[0].getEndTime(), current[0].getName());
                int state;
                state = Global.soLib.plugHandle.plugCycleArmSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, info);

                // A return of 0 is treated as success.
                if (state == 0) {

                    // indexOf compares with equals. If the old entry is not found, the list is
                    // left as is, but the holder still tracks the new one.
                    int index = mDatas.indexOf(current[0]);
                    if (index >= 0) mDatas.set(index, info);
                    current[0] = info;
                    v.setBackgroundResource(currState == 1 ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off);

                }

            }
        });
    }
}
