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
import com.sylarex.smartPartner.view.BatteryView;
import com.sylarex.smartPartner.view.CommonToolbar;

/**
 * View binding over layout wifi_lock_main_fragment.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class WifiLockMainFragmentBinding {

    private final LinearLayout rootView;
    public final CommonToolbar toolbar;
    public final LinearLayout batteryLayout;
    public final BatteryView horizontalBattery;
    public final TextView batteryTv;
    public final TextView lowPower;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final ImageView infoIconImgV;
    public final TextView passwordHintTv;
    public final TextView operateNoteTv;
    public final LinearLayout recordLayout;
    public final LinearLayout alarmLayout;
    public final LinearLayout memberLayout;
    public final LinearLayout passwordLayout;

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

    public static WifiLockMainFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiLockMainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_lock_main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiLockMainFragmentBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            CommonToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.batteryLayout;
            LinearLayout batteryLayout = rootView.findViewById(id);
            if (batteryLayout == null) {
                break missingId;
            }
            id = R.id.horizontalBattery;
            BatteryView horizontalBattery = rootView.findViewById(id);
            if (horizontalBattery == null) {
                break missingId;
            }
            id = R.id.batteryTv;
            TextView batteryTv = rootView.findViewById(id);
            if (batteryTv == null) {
                break missingId;
            }
            id = R.id.lowPower;
            TextView lowPower = rootView.findViewById(id);
            if (lowPower == null) {
                break missingId;
            }
            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.infoIconImgV;
            ImageView infoIconImgV = rootView.findViewById(id);
            if (infoIconImgV == null) {
                break missingId;
            }
            id = R.id.passwordHintTv;
            TextView passwordHintTv = rootView.findViewById(id);
            if (passwordHintTv == null) {
                break missingId;
            }
            id = R.id.operateNoteTv;
            TextView operateNoteTv = rootView.findViewById(id);
            if (operateNoteTv == null) {
                break missingId;
            }
            id = R.id.record_layout;
            LinearLayout recordLayout = rootView.findViewById(id);
            if (recordLayout == null) {
                break missingId;
            }
            id = R.id.alarm_layout;
            LinearLayout alarmLayout = rootView.findViewById(id);
            if (alarmLayout == null) {
                break missingId;
            }
            id = R.id.member_layout;
            LinearLayout memberLayout = rootView.findViewById(id);
            if (memberLayout == null) {
                break missingId;
            }
            id = R.id.password_layout;
            LinearLayout passwordLayout = rootView.findViewById(id);
            if (passwordLayout == null) {
                break missingId;
            }
            return new WifiLockMainFragmentBinding((LinearLayout) rootView, toolbar, batteryLayout, horizontalBattery, batteryTv, lowPower, viewPager, tabLayout, infoIconImgV, passwordHintTv, operateNoteTv, recordLayout, alarmLayout, memberLayout, passwordLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
