/*
 * Gives typed access to the fourteen views with ids in the wifi_lock_main_fragment layout, whose
 * root is a LinearLayout. Both inflate overloads inflate the layout and pass its root to bind.
 * bind finds every view by id in one pass and hands them to the private constructor. The public
 * fields are final, so a binding always points at the views of the tree it was bound to.
 */
package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.binding.Bindings;
import com.sylarex.smartPartner.view.BatteryView;
import com.sylarex.smartPartner.view.CommonToolbar;

/**
 * View binding over layout wifi_lock_main_fragment.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class WifiLockMainFragmentBinding {

    /**
     * Kept private; callers reach it through getRoot when they place the tree in a container.
     */
    private final LinearLayout rootView;
    public final CommonToolbar toolbar;
    public final LinearLayout batteryLayout;
    /**
     * This is the app's own BatteryView class, so the layout must declare that class under this id
     * for bind to return the right type.
     */
    public final BatteryView horizontalBattery;
    public final TextView batteryTv;
    public final TextView lowPower;
    /**
     * viewPager and tabLayout are looked up separately, and this binding does not connect them to
     * each other. Whoever sets the pager's adapter also has to link the tabs.
     */
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final ImageView infoIconImgV;
    public final TextView passwordHintTv;
    public final TextView operateNoteTv;
    public final LinearLayout recordLayout;
    public final LinearLayout alarmLayout;
    public final LinearLayout memberLayout;
    public final LinearLayout passwordLayout;

    /**
     * Arguments arrive in the same order as the fields above. There are six LinearLayout and four
     * TextView parameters, so a swapped pair still compiles; keep bind's call and this list
     * aligned.
     */
    private WifiLockMainFragmentBinding(LinearLayout rootView, CommonToolbar toolbar, LinearLayout batteryLayout, BatteryView horizontalBattery, TextView batteryTv, TextView lowPower, ViewPager viewPager, TabLayout tabLayout, ImageView infoIconImgV, TextView passwordHintTv, TextView operateNoteTv, LinearLayout recordLayout, LinearLayout alarmLayout, LinearLayout memberLayout, LinearLayout passwordLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.batteryLayout = batteryLayout;
        this.horizontalBattery = horizontalBattery;
        this.batteryTv = batteryTv;
        this.lowPower = lowPower;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.infoIconImgV = infoIconImgV;
        this.passwordHintTv = passwordHintTv;
        this.operateNoteTv = operateNoteTv;
        this.recordLayout = recordLayout;
        this.alarmLayout = alarmLayout;
        this.memberLayout = memberLayout;
        this.passwordLayout = passwordLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, leaving placement to the caller.
     */
    public static WifiLockMainFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiLockMainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.wifi_lock_main_fragment, parent, attachToParent));
    }

    /**
     * The root must be a LinearLayout, or the cast at the end throws ClassCastException.
     */
    public static WifiLockMainFragmentBinding bind(View rootView) {
        CommonToolbar toolbar = Bindings.requireView(rootView, R.id.toolbar);
        LinearLayout batteryLayout = Bindings.requireView(rootView, R.id.batteryLayout);
        BatteryView horizontalBattery = Bindings.requireView(rootView, R.id.horizontalBattery);
        TextView batteryTv = Bindings.requireView(rootView, R.id.batteryTv);
        TextView lowPower = Bindings.requireView(rootView, R.id.lowPower);
        ViewPager viewPager = Bindings.requireView(rootView, R.id.viewPager);
        TabLayout tabLayout = Bindings.requireView(rootView, R.id.tabLayout);
        ImageView infoIconImgV = Bindings.requireView(rootView, R.id.infoIconImgV);
        TextView passwordHintTv = Bindings.requireView(rootView, R.id.passwordHintTv);
        TextView operateNoteTv = Bindings.requireView(rootView, R.id.operateNoteTv);
        // The last four ids use underscores while the rest use camel case, but the field names are
        // camel case throughout. Renaming an id in the layout means editing the matching lookup
        // here; the field name stays as it is.
        LinearLayout recordLayout = Bindings.requireView(rootView, R.id.record_layout);
        LinearLayout alarmLayout = Bindings.requireView(rootView, R.id.alarm_layout);
        LinearLayout memberLayout = Bindings.requireView(rootView, R.id.member_layout);
        LinearLayout passwordLayout = Bindings.requireView(rootView, R.id.password_layout);
        return new WifiLockMainFragmentBinding((LinearLayout) rootView, toolbar, batteryLayout, horizontalBattery, batteryTv, lowPower, viewPager, tabLayout, infoIconImgV, passwordHintTv, operateNoteTv, recordLayout, alarmLayout, memberLayout, passwordLayout);
    }
}
