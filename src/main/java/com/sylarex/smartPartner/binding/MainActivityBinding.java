package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout main_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class MainActivityBinding {

    private final FrameLayout rootView;
    public final LinearLayout llHasHome;
    public final com.sylarex.smartPartner.view.CommonViewPager viewpager;
    public final LinearLayout toHomeLayout;
    public final Button toBasementBtn;
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation;
    public final MainNoHomeBinding noHome;
    public final LinearLayout alarmLayout;
    public final ImageView alarmBtn;

    private MainActivityBinding(FrameLayout rootView, LinearLayout llHasHome, com.sylarex.smartPartner.view.CommonViewPager viewpager, LinearLayout toHomeLayout, Button toBasementBtn, com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation, MainNoHomeBinding noHome, LinearLayout alarmLayout, ImageView alarmBtn) {
        this.rootView = rootView;
        this.llHasHome = llHasHome;
        this.viewpager = viewpager;
        this.toHomeLayout = toHomeLayout;
        this.toBasementBtn = toBasementBtn;
        this.bottomNavigation = bottomNavigation;
        this.noHome = noHome;
        this.alarmLayout = alarmLayout;
        this.alarmBtn = alarmBtn;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.ll_has_home;
            LinearLayout llHasHome = rootView.findViewById(id);
            if (llHasHome == null) {
                break missingId;
            }
            id = R.id.viewpager;
            com.sylarex.smartPartner.view.CommonViewPager viewpager = rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }
            id = R.id.to_home_layout;
            LinearLayout toHomeLayout = rootView.findViewById(id);
            if (toHomeLayout == null) {
                break missingId;
            }
            id = R.id.to_basement_btn;
            Button toBasementBtn = rootView.findViewById(id);
            if (toBasementBtn == null) {
                break missingId;
            }
            id = R.id.bottom_navigation;
            com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation = rootView.findViewById(id);
            if (bottomNavigation == null) {
                break missingId;
            }
            id = R.id.no_home;
            View noHome = rootView.findViewById(id);
            if (noHome == null) {
                break missingId;
            }
            MainNoHomeBinding binding_noHome = MainNoHomeBinding.bind(noHome);
            id = R.id.alarm_layout;
            LinearLayout alarmLayout = rootView.findViewById(id);
            if (alarmLayout == null) {
                break missingId;
            }
            id = R.id.alarm_btn;
            ImageView alarmBtn = rootView.findViewById(id);
            if (alarmBtn == null) {
                break missingId;
            }
            return new MainActivityBinding((FrameLayout) rootView, llHasHome, viewpager, toHomeLayout, toBasementBtn, bottomNavigation, binding_noHome, alarmLayout, alarmBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
