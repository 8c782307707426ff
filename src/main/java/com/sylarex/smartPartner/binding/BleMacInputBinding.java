/*
 * inflate builds the ble_mac_input layout through Bindings.inflate and passes the root to bind,
 * and bind also accepts a root view the caller already holds. bind looks up mac_edt and then
 * confirm_btn, failing on the first one missing, and then casts the root to LinearLayout, so the
 * layout's top view must be a LinearLayout.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout ble_mac_input.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class BleMacInputBinding {

    private final LinearLayout rootView;
    public final EditText macEdt;
    public final Button confirmBtn;

    private BleMacInputBinding(LinearLayout rootView, EditText macEdt, Button confirmBtn) {
        this.rootView = rootView;
        this.macEdt = macEdt;
        this.confirmBtn = confirmBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BleMacInputBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from one and is not attached; the caller
        // adds it where it belongs.
        return inflate(inflater, null, false);
    }

    public static BleMacInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.ble_mac_input, parent, attachToParent));
    }

    public static BleMacInputBinding bind(View rootView) {
        EditText macEdt = Bindings.requireView(rootView, R.id.mac_edt);
        Button confirmBtn = Bindings.requireView(rootView, R.id.confirm_btn);
        return new BleMacInputBinding((LinearLayout) rootView, macEdt, confirmBtn);
    }
}
