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
        return inflate(inflater, null, false);
    }

    public static HotelMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hotel_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotelMoreBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.user_name;
            TextView userName = rootView.findViewById(id);
            if (userName == null) {
                break missingId;
            }
            id = R.id.login_layout;
            LinearLayout loginLayout = rootView.findViewById(id);
            if (loginLayout == null) {
                break missingId;
            }
            id = R.id.control_center_layout;
            LinearLayout controlCenterLayout = rootView.findViewById(id);
            if (controlCenterLayout == null) {
                break missingId;
            }
            id = R.id.ctrl_center_set_tv;
            TextView ctrlCenterSetTv = rootView.findViewById(id);
            if (ctrlCenterSetTv == null) {
                break missingId;
            }
            id = R.id.history_layout;
            LinearLayout historyLayout = rootView.findViewById(id);
            if (historyLayout == null) {
                break missingId;
            }
            id = R.id.firmware_layout;
            LinearLayout firmwareLayout = rootView.findViewById(id);
            if (firmwareLayout == null) {
                break missingId;
            }
            id = R.id.device_manage_layout;
            LinearLayout deviceManageLayout = rootView.findViewById(id);
            if (deviceManageLayout == null) {
                break missingId;
            }
            id = R.id.about_layout;
            LinearLayout aboutLayout = rootView.findViewById(id);
            if (aboutLayout == null) {
                break missingId;
            }
            return new HotelMoreBinding((ScrollView) rootView, userName, loginLayout, controlCenterLayout, ctrlCenterSetTv, historyLayout, firmwareLayout, deviceManageLayout, aboutLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
