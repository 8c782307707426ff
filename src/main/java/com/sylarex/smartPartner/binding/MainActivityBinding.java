/*
 * Binds the main_activity layout under a FrameLayout root: a LinearLayout at ll_has_home holding
 * the project's CommonViewPager, a to_home LinearLayout with a Button, a BottomNavigationView, an
 * alarm LinearLayout with an ImageView, and an included no_home view wrapped in its own binding.
 * inflate goes through Bindings.inflate and then bind, and bind alone serves a root view the
 * caller already holds. Every id, including the included one, is resolved before the object is
 * built.
 */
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
    /**
     * The project's own view class, given by its full name; the view at viewpager must be one, or
     * the inferred cast fails in bind.
     */
    public final com.sylarex.smartPartner.view.CommonViewPager viewpager;
    public final LinearLayout toHomeLayout;
    public final Button toBasementBtn;
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation;
    /**
     * Unlike the other fields, this is a nested binding built from the view at no_home, not a raw
     * view.
     */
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
        // With no parent, the root is neither given a parent's layout params nor attached.
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.main_activity, parent, attachToParent));
    }

    public static MainActivityBinding bind(View rootView) {
        LinearLayout llHasHome = Bindings.requireView(rootView, R.id.ll_has_home);
        com.sylarex.smartPartner.view.CommonViewPager viewpager = Bindings.requireView(rootView, R.id.viewpager);
        LinearLayout toHomeLayout = Bindings.requireView(rootView, R.id.to_home_layout);
        Button toBasementBtn = Bindings.requireView(rootView, R.id.to_basement_btn);
        com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation = Bindings.requireView(rootView, R.id.bottom_navigation);
        // The included view is found with requireView first, so a missing no_home fails with its
        // name before MainNoHomeBinding.bind is reached.
        View noHome = Bindings.requireView(rootView, R.id.no_home);
        // Only the nested binding is kept, as the noHome field; the included View is not stored on
        // its own.
        MainNoHomeBinding binding_noHome = MainNoHomeBinding.bind(noHome);
        LinearLayout alarmLayout = Bindings.requireView(rootView, R.id.alarm_layout);
        ImageView alarmBtn = Bindings.requireView(rootView, R.id.alarm_btn);
        // The cast needs the layout's top view to be a FrameLayout, and getRoot returns it with
        // that type.
        return new MainActivityBinding((FrameLayout) rootView, llHasHome, viewpager, toHomeLayout, toBasementBtn, bottomNavigation, binding_noHome, alarmLayout, alarmBtn);
    }
}
