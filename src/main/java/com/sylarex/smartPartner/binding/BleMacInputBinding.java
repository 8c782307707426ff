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
        return inflate(inflater, null, false);
    }

    public static BleMacInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ble_mac_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BleMacInputBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.mac_edt;
            EditText macEdt = rootView.findViewById(id);
            if (macEdt == null) {
                break missingId;
            }
            id = R.id.confirm_btn;
            Button confirmBtn = rootView.findViewById(id);
            if (confirmBtn == null) {
                break missingId;
            }
            return new BleMacInputBinding((LinearLayout) rootView, macEdt, confirmBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
