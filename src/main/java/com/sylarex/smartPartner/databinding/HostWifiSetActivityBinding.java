/*
 * Binds layout host_wifi_set_activity: two Switch views, a LinearLayout named wifiSetting, three
 * EditText fields (itemEtSsid, itemEtPassword and itemEtConfirm) and a button. The binding only
 * holds references and reads or changes no value. inflate builds the tree, and bind resolves the
 * seven children by id before the private constructor stores them once.
 */
package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.binding.Bindings;

/**
 * View binding over layout host_wifi_set_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HostWifiSetActivityBinding {

    private final LinearLayout rootView;
    /**
     * These are the platform's android.widget.Switch, so their listener and checked-state methods
     * are the platform ones.
     */
    public final Switch switchEnable;
    public final LinearLayout wifiSetting;
    public final Switch switchHide;
    public final EditText itemEtSsid;
    public final EditText itemEtPassword;
    public final EditText itemEtConfirm;
    /**
     * Named confrimBtn, as is its id R.id.confrimBtn, so keep that spelling when referring to it.
     */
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
        return bind(Bindings.inflate(inflater, R.layout.host_wifi_set_activity, parent, attachToParent));
    }

    /**
     * All ids here are camel case. The root must be a LinearLayout, or the final cast throws
     * ClassCastException.
     */
    public static HostWifiSetActivityBinding bind(View rootView) {
        Switch switchEnable = Bindings.requireView(rootView, R.id.switchEnable);
        LinearLayout wifiSetting = Bindings.requireView(rootView, R.id.wifiSetting);
        Switch switchHide = Bindings.requireView(rootView, R.id.switchHide);
        EditText itemEtSsid = Bindings.requireView(rootView, R.id.itemEtSsid);
        EditText itemEtPassword = Bindings.requireView(rootView, R.id.itemEtPassword);
        EditText itemEtConfirm = Bindings.requireView(rootView, R.id.itemEtConfirm);
        Button confrimBtn = Bindings.requireView(rootView, R.id.confrimBtn);
        return new HostWifiSetActivityBinding((LinearLayout) rootView, switchEnable, wifiSetting, switchHide, itemEtSsid, itemEtPassword, itemEtConfirm, confrimBtn);
    }
}
