/*
 * Shows the home's SYLAREX, MT and BGM devices and marks each row by its link to the control
 * center. initView fills the list from the room handle and, when a control center is known, asks
 * it for its link list. The fromDeviceCenterLinkGetOk broadcast then redraws every row. Rows read
 * the shared Global.linkInfos through findCenterLink, and finish clears that field.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.connectDevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.DeviceIconUtil;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.CenterLinkInfo;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the home's SYLAREX, MT and BGM devices and shows, for each one, whether it is linked to
 * the control center and at which IP.
 */
public class ThinkerConnectDevs extends BaseActivity {

    /**
     * Kept so onMyReceive can redraw the rows once the link list arrives.
     */
    private DevListAdapter adapter;
    /**
     * Filtered copy of the home's device list; the adapter is built over this list.
     */
    private List<DeviceInfo> devices;

    /**
     * SYLAREX devices match on MD5, and MT and BGM devices match camera UID against link UID. The
     * result is null when no link list is loaded, no entry matches, or the type is any other type.
     */
    private CenterLinkInfo findCenterLink(DeviceInfo info) {
        if (Global.linkInfos == null) {
            return null;
        }
        // The first matching link entry is returned. The main type is tested inside the loop, so a
        // device of any other type walks the whole list and gets null.
        for (CenterLinkInfo curInfo : Global.linkInfos) {
            switch (info.mMainType) {
                case SYLAREX: {
                    if (info.mMd5.equals(curInfo.mMd5)) {
                        return curInfo;
                    }
                    break;
                }
                case MT:
                case BGM: {
                    if (info.mCamUID.equals(curInfo.mUID)) {
                        return curInfo;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return null;
    }

    private void loadDevices() {
        // Starts a new list on each call and keeps only the three types that findCenterLink can
        // match.
        devices = new ArrayList<>();
        List<DeviceInfo> devs = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : devs) {
            switch (info.mMainType) {
                case SYLAREX:
                case MT:
                case BGM: {
                    devices.add(info);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void finish() {
        // Clearing the shared link list makes findCenterLink return null for every device until
        // Global.linkInfos is filled again.
        Global.linkInfos = null;
        super.finish();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        RecyclerView listView = (RecyclerView) findViewById(R.id.updata_list);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; only the link-get broadcast refreshes the rows.
        refreshLayout.setEnabled(false);
        toolbar.setMainTitle(R.string.text_current_connect_dev);

        loadDevices();
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is set before the link request, so rows first draw against whatever
        // Global.linkInfos holds, which is null after this screen was last finished.
        adapter = new DevListAdapter(context, devices);
        listView.setAdapter(adapter);

        // With no control center no request is sent, so no broadcast arrives and the rows keep
        // their first state.
        if (Global.controlCenter != null) {
            Global.soLib.deviceHandle.toDeviceCenterLinkGet(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_updata_history_lay);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceCenterLinkGetOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("fromDeviceCenterLinkGetOk".equals(intent.getAction())) {
            // Only redraws and does not reload the device list, so convert re-runs findCenterLink
            // against the new Global.linkInfos.
            adapter.notifyDataSetChanged();
        }
    }

    private class DevListAdapter extends CommonAdapter<DeviceInfo> {

        public DevListAdapter(Context context, List<DeviceInfo> devices) {
            super(context, R.layout.item_link_dev_list, devices);
        }

        @Override
        public void convert(ViewHolder holder, DeviceInfo item, int position) {
            holder.setText(R.id.text_name, item.mName);
            // The control center's own row is matched by MD5 and shows its online state in place
            // of a link entry.
            if (Global.controlCenter != null && Global.controlCenter.mMd5.equals(item.mMd5)) {
                GlDevStateInfo devStateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, item.mDeviceId);
                StringBuilder builder = new StringBuilder(getString(R.string.text_center_devinfo));
                if (devStateInfo.mState == DevConnectState.OFFLINE) {
                    // An offline center gets its label plus the not-connected text, both in gray.
                    holder.setText(R.id.text_ip_state, builder.append(" ").append(getString(R.string.text_dev_not_connect_center)).toString());
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.gray));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.gray));
                } else {
                    // An online center shows only the label, in the primary color.
                    holder.setText(R.id.text_ip_state, getString(R.string.text_center_devinfo));
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.primary_text));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.primary_text));
                }
            } else {
                // Every other row depends on a link entry: with none the row reads as not
                // connected and its icon is grayed, and with one its IP is shown.
                CenterLinkInfo info = findCenterLink(item);
                if (info == null) {
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.secondary_text));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.secondary_text));
                    holder.setText(R.id.text_ip_state, R.string.text_dev_not_connect_center);
                    ImageView view = (ImageView) holder.getView(R.id.dev_icon);
                    view.setColorFilter(Color.GRAY);
                } else {
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.primary_text));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.primary_text));
                    holder.setText(R.id.text_ip_state, info.mIp);
                    holder.setText(R.id.text_ip_state, info.mIp);
                    ImageView view = (ImageView) holder.getView(R.id.dev_icon);
                    // RecyclerView reuses row views, so a gray filter left by an earlier
                    // not-connected row must be removed here.
                    view.clearColorFilter();
                }
            }
            // The divider shows under every row but the last; with 3 rows, positions 0 and 1 show
            // it and position 2 hides it.
            if (position < getItemCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.GONE);
            }
            // The icon is chosen by main type, and SYLAREX devices use their subtype; a type with
            // no case leaves the icon as it was.
            switch (item.mMainType) {
                case SYLAREX:
                    holder.setImageResource(R.id.dev_icon, DeviceIconUtil.getDeviceIcon(item.getSylarexType()));
                    break;
                case DOORBELL:
                    holder.setImageResource(R.id.dev_icon, R.drawable.dev_doorbell_online);
                    break;
                case MT:
                    holder.setImageResource(R.id.dev_icon, R.drawable.dev_mt_air_switch_online);
                    break;
                case BGM:
                    holder.setImageResource(R.id.dev_icon, R.drawable.dev_jdplay_online);
                    break;
                default:
                    break;
            }
        }
    }
}
