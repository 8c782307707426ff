/*
 * Binds the hotel_more layout: a TextView at user_name, a TextView at ctrl_center_set_tv, and six
 * LinearLayouts for the login, control center, history, firmware, device management and about
 * rows. inflate goes through Bindings.inflate and then bind, and bind alone serves a root view the
 * caller already holds. All ids are resolved before the object is built.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout hotel_more.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelMoreBinding {

    /**
     * The root is a ScrollView, unlike the LinearLayout roots of the other bindings here; bind
     * casts to it, so the layout's top view must be a ScrollView.
     */
    private final ScrollView rootView;
    public final TextView userName;
    public final LinearLayout loginLayout;
    public final LinearLayout controlCenterLayout;
    public final TextView ctrlCenterSetTv;
    public final LinearLayout historyLayout;
    public final LinearLayout firmwareLayout;
    public final LinearLayout deviceManageLayout;
    public final LinearLayout aboutLayout;

    private HotelMoreBinding(ScrollView rootView, TextView userName, LinearLayout loginLayout, LinearLayout controlCenterLayout, TextView ctrlCenterSetTv, LinearLayout historyLayout, LinearLayout firmwareLayout, LinearLayout deviceManageLayout, LinearLayout aboutLayout) {
        this.rootView = rootView;
        this.userName = userName;
        this.loginLayout = loginLayout;
        this.controlCenterLayout = controlCenterLayout;
        this.ctrlCenterSetTv = ctrlCenterSetTv;
        this.historyLayout = historyLayout;
        this.firmwareLayout = firmwareLayout;
        this.deviceManageLayout = deviceManageLayout;
        this.aboutLayout = aboutLayout;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static HotelMoreBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is neither given a parent's layout params nor attached.
        return inflate(inflater, null, false);
    }

    public static HotelMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // An attachToParent of true needs a non-null parent, because Bindings.inflate calls
        // addView on it.
        return bind(Bindings.inflate(inflater, R.layout.hotel_more, parent, attachToParent));
    }

    public static HotelMoreBinding bind(View rootView) {
        // Lookups run in field order, and the first missing id fails with its name, so no partly
        // filled binding is returned.
        TextView userName = Bindings.requireView(rootView, R.id.user_name);
        LinearLayout loginLayout = Bindings.requireView(rootView, R.id.login_layout);
        LinearLayout controlCenterLayout = Bindings.requireView(rootView, R.id.control_center_layout);
        // Among the LinearLayout rows, this id must hold a TextView or a subclass of one, or the
        // inferred cast fails here.
        TextView ctrlCenterSetTv = Bindings.requireView(rootView, R.id.ctrl_center_set_tv);
        LinearLayout historyLayout = Bindings.requireView(rootView, R.id.history_layout);
        LinearLayout firmwareLayout = Bindings.requireView(rootView, R.id.firmware_layout);
        LinearLayout deviceManageLayout = Bindings.requireView(rootView, R.id.device_manage_layout);
        LinearLayout aboutLayout = Bindings.requireView(rootView, R.id.about_layout);
        return new HotelMoreBinding((ScrollView) rootView, userName, loginLayout, controlCenterLayout, ctrlCenterSetTv, historyLayout, firmwareLayout, deviceManageLayout, aboutLayout);
    }
}
