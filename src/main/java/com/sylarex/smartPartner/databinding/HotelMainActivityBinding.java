/*
 * Binds layout hotel_main_activity: a FrameLayout root holding the app's CommonViewPager, a
 * Material BottomNavigationView, a LinearLayout named dragView and an ImageView named alarmBtn.
 * inflate builds the tree and passes its root to bind. bind resolves the four children by id and
 * then builds the binding with every field set once. Linking the navigation to the pager is left
 * to the caller.
 */
package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.binding.Bindings;

/**
 * View binding over layout hotel_main_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelMainActivityBinding {

    private final FrameLayout rootView;
    /**
     * Typed as the app's CommonViewPager, so its own methods can be called without a cast.
     */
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

    /**
     * No parent and no attaching, so the caller places getRoot itself.
     */
    public static HotelMainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotelMainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.hotel_main_activity, parent, attachToParent));
    }

    /**
     * Ids here are snake case, for example R.id.view_pager. A root that is not a FrameLayout fails
     * the final cast with ClassCastException.
     */
    public static HotelMainActivityBinding bind(View rootView) {
        com.sylarex.smartPartner.view.CommonViewPager viewPager = Bindings.requireView(rootView, R.id.view_pager);
        com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation = Bindings.requireView(rootView, R.id.bottom_navigation);
        LinearLayout dragView = Bindings.requireView(rootView, R.id.drag_view);
        ImageView alarmBtn = Bindings.requireView(rootView, R.id.alarm_btn);
        return new HotelMainActivityBinding((FrameLayout) rootView, viewPager, bottomNavigation, dragView, alarmBtn);
    }
}
