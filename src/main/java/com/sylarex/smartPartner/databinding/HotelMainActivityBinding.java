package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout hotel_main_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelMainActivityBinding {

    private final FrameLayout rootView;
    public final com.sylarex.smartPartner.view.CommonViewPager viewPager;
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation;
    public final LinearLayout dragView;
    public final ImageView alarmBtn;

    private HotelMainActivityBinding(FrameLayout rootView, com.sylarex.smartPartner.view.CommonViewPager viewPager, com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation, LinearLayout dragView, ImageView alarmBtn) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.bottomNavigation = bottomNavigation;
        this.dragView = dragView;
        this.alarmBtn = alarmBtn;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static HotelMainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotelMainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hotel_main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotelMainActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.view_pager;
            com.sylarex.smartPartner.view.CommonViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.bottom_navigation;
            com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation = rootView.findViewById(id);
            if (bottomNavigation == null) {
                break missingId;
            }
            id = R.id.drag_view;
            LinearLayout dragView = rootView.findViewById(id);
            if (dragView == null) {
                break missingId;
            }
            id = R.id.alarm_btn;
            ImageView alarmBtn = rootView.findViewById(id);
            if (alarmBtn == null) {
                break missingId;
            }
            return new HotelMainActivityBinding((FrameLayout) rootView, viewPager, bottomNavigation, dragView, alarmBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
