package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.view.SeparatedEditText;

/**
 * View binding over layout wifi_lock_password_add_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class WifiLockPasswordAddActivityBinding {

    private final LinearLayout rootView;
    public final CommonToolbar toolbar;
    public final LinearLayout nameLayout;
    public final TextView name;
    public final SeparatedEditText dynamicPasswordView;
    public final Button randomBtn;
    public final LinearLayout validTime;
    public final TextView validTimeTv;
    public final LinearLayout unValidTime;
    public final TextView unValidTimeTv;

    private WifiLockPasswordAddActivityBinding(LinearLayout rootView, CommonToolbar toolbar, LinearLayout nameLayout, TextView name, SeparatedEditText dynamicPasswordView, Button randomBtn, LinearLayout validTime, TextView validTimeTv, LinearLayout unValidTime, TextView unValidTimeTv) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.nameLayout = nameLayout;
        this.name = name;
        this.dynamicPasswordView = dynamicPasswordView;
        this.randomBtn = randomBtn;
        this.validTime = validTime;
        this.validTimeTv = validTimeTv;
        this.unValidTime = unValidTime;
        this.unValidTimeTv = unValidTimeTv;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiLockPasswordAddActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiLockPasswordAddActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_lock_password_add_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiLockPasswordAddActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            CommonToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.name_layout;
            LinearLayout nameLayout = rootView.findViewById(id);
            if (nameLayout == null) {
                break missingId;
            }
            id = R.id.name;
            TextView name = rootView.findViewById(id);
            if (name == null) {
                break missingId;
            }
            id = R.id.dynamicPasswordView;
            SeparatedEditText dynamicPasswordView = rootView.findViewById(id);
            if (dynamicPasswordView == null) {
                break missingId;
            }
            id = R.id.randomBtn;
            Button randomBtn = rootView.findViewById(id);
            if (randomBtn == null) {
                break missingId;
            }
            id = R.id.validTime;
            LinearLayout validTime = rootView.findViewById(id);
            if (validTime == null) {
                break missingId;
            }
            id = R.id.validTimeTv;
            TextView validTimeTv = rootView.findViewById(id);
            if (validTimeTv == null) {
                break missingId;
            }
            id = R.id.unValidTime;
            LinearLayout unValidTime = rootView.findViewById(id);
            if (unValidTime == null) {
                break missingId;
            }
            id = R.id.unValidTimeTv;
            TextView unValidTimeTv = rootView.findViewById(id);
            if (unValidTimeTv == null) {
                break missingId;
            }
            return new WifiLockPasswordAddActivityBinding((LinearLayout) rootView, toolbar, nameLayout, name, dynamicPasswordView, randomBtn, validTime, validTimeTv, unValidTime, unValidTimeTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
