/*
 * Five text fields that callers fill through fillStaticConfig and submit through
 * applyStaticConfig. The fragment's own loadData and onClick do nothing. initViews must have run
 * before either call, since both use the fields it looks up. On apply, the fields become one JSON
 * text, wrapped in quotes with its inner quotes backslash-escaped, which is passed to
 * thinkerSetRouterInfo.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import org.json.JSONArray;

/**
 * Wired WAN with a static address: IP, subnet mask, gateway and up to two DNS servers, filled from
 * the router's report and sent back as a "SettingWan" request with proto "static".
 */
@SuppressLint("ValidFragment")
public class StaticConfigFrg extends BaseFragment {
    private EditText ipEdit;
    private EditText netmaskEdit;
    private EditText gatewayEdit;
    private EditText dns1Edit;
    private EditText dns2Edit;

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_static_config, null);
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void initViews(View view) {
        ipEdit = view.findViewById(R.id.ipEdit);
        netmaskEdit = view.findViewById(R.id.netmaskEdit);
        gatewayEdit = view.findViewById(R.id.gatewayEdit);
        dns1Edit = view.findViewById(R.id.dns1Edit);
        dns2Edit = view.findViewById(R.id.dns2Edit);
    }

    /** Shows the static settings the router reported. */
    public void fillStaticConfig(String ip, String netmask, String gateway, JSONArray dns) {
        ipEdit.setText(ip);
        netmaskEdit.setText(netmask);
        gatewayEdit.setText(gateway);
        // Only the first two DNS entries are shown. A null or short array leaves the matching
        // field empty.
        dns1Edit.setText(dns != null && dns.length() > 0 ? dns.optString(0) : "");
        dns2Edit.setText(dns != null && dns.length() > 1 ? dns.optString(1) : "");
    }

    private static String quoted(String key, String value) {
        return "\\\"" + key + "\\\":\\\"" + value + "\\\"";
    }

    /** Sends the typed settings; the host waits up to 20 s for the router's answer. */
    public void applyStaticConfig() {
        String ip = ipEdit.getText().toString().trim();
        String netmask = netmaskEdit.getText().toString().trim();
        String gateway = gatewayEdit.getText().toString().trim();
        // IP address, mask and gateway are required, while both DNS fields are optional.
        if (ip.isEmpty() || netmask.isEmpty() || gateway.isEmpty()) {
            ToastUtils.show(getContext(), "Enter the IP address, subnet mask and gateway");
            return;
        }
        StringBuilder dns = new StringBuilder();
        for (EditText edit : new EditText[]{dns1Edit, dns2Edit}) {
            String server = edit.getText().toString().trim();
            if (!server.isEmpty()) {
                // Empty DNS fields are left out, so the list comes out as [], one escaped string,
                // or two joined by a comma.
                dns.append(dns.length() > 0 ? "," : "").append("\\\"").append(server).append("\\\"");
            }
        }
        // The outer quotes wrap the whole escaped object, so the handle receives it as a single
        // quoted string.
        String para = "\"" + "{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"static\\\","
                + quoted("ipaddr", ip) + "," + quoted("netmask", netmask) + "," + quoted("gwaddr", gateway)
                + ",\\\"dns\\\":[" + dns + "]}" + "\"";
        ((HostWanSetActivity) getActivity()).showLoadingWithTimeout(20000);
        // The request targets Global.homeInfo and Global.deviceInfo, and the host must be a
        // HostWanSetActivity or the cast above fails.
        Global.soLib.thinkerHandle.thinkerSetRouterInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, para);
    }

    @Override
    public void onClick(View view) {
    }
}
