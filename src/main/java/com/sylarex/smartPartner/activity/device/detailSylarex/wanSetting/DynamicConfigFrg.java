/*
 * A DHCP page with no inputs of its own. Its only job is applyDhcpConfig: it shows the host's
 * loading dialog with a 20 second timeout, then sends the router a SettingWan request with proto
 * dhcp. HostWanSetActivity.onMyReceive handles the reply.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;

@SuppressLint("ValidFragment")
public class DynamicConfigFrg extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activit_aty, null);
        return view;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initViews(View view) {

    }

    /**
     * The cast means this only works when the hosting activity is HostWanSetActivity. The payload
     * is an escaped JSON object wrapped in one extra pair of quotes, the same shape as the other
     * router requests.
     */
    public void applyDhcpConfig() {
        ((HostWanSetActivity) mActivity).showLoadingWithTimeout(20000);
        Global.soLib.thinkerHandle.thinkerSetRouterInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, "\"" + "{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"dhcp\\\"}" + "\"");
    }

    @Override
    public void onClick(View view) {

    }
}
