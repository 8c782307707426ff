package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout host_wifi_set_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HostWifiSetActivityBinding {

    private final LinearLayout rootView;
    public final Switch switchEnable;
    public final LinearLayout wifiSetting;
    public final Switch switchHide;
    public final EditText itemEtSsid;
    public final EditText itemEtPassword;
    public final EditText itemEtConfirm;
    public final Button confrimBtn;

    private HostWifiSetActivityBinding(LinearLayout rootView, Switch switchEnable, LinearLayout wifiSetting, Switch switchHide, EditText itemEtSsid, EditText itemEtPassword, EditText itemEtConfirm, Button confrimBtn) {
        this.rootView = rootView;
        this.switchEnable = switchEnable;
        this.wifiSetting = wifiSetting;
        this.switchHide = switchHide;
        this.itemEtSsid = itemEtSsid;
        this.itemEtPassword = itemEtPassword;
        this.itemEtConfirm = itemEtConfirm;
        this.confrimBtn = confrimBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HostWifiSetActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HostWifiSetActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.host_wifi_set_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HostWifiSetActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.switchEnable;
            Switch switchEnable = rootView.findViewById(id);
            if (switchEnable == null) {
                break missingId;
            }
            id = R.id.wifiSetting;
            LinearLayout wifiSetting = rootView.findViewById(id);
            if (wifiSetting == null) {
                break missingId;
            }
            id = R.id.switchHide;
            Switch switchHide = rootView.findViewById(id);
            if (switchHide == null) {
                break missingId;
            }
            id = R.id.itemEtSsid;
            EditText itemEtSsid = rootView.findViewById(id);
            if (itemEtSsid == null) {
                break missingId;
            }
            id = R.id.itemEtPassword;
            EditText itemEtPassword = rootView.findViewById(id);
            if (itemEtPassword == null) {
                break missingId;
            }
            id = R.id.itemEtConfirm;
            EditText itemEtConfirm = rootView.findViewById(id);
            if (itemEtConfirm == null) {
                break missingId;
            }
            id = R.id.confrimBtn;
            Button confrimBtn = rootView.findViewById(id);
            if (confrimBtn == null) {
                break missingId;
            }
            return new HostWifiSetActivityBinding((LinearLayout) rootView, switchEnable, wifiSetting, switchHide, itemEtSsid, itemEtPassword, itemEtConfirm, confrimBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
