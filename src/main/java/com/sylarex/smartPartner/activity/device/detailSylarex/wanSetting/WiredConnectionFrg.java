/*
 * The wired page of HostWanSetActivity, holding an inner two-tab pager with a static page at index
 * 0 and a DHCP page at index 1. viewPager and fragments are public because the host activity reads
 * them directly. It uses them to submit settings, to fill the static page from a GetWanSetting
 * reply, and to work out selectedPage. Whenever the inner page changes, this fragment writes the
 * new index straight into hostActivity.selectedPage. hostActivity is assigned in createContentView
 * and must be set before any page callback runs.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.adapter.FragmentAdapter;

import java.util.ArrayList;

@SuppressLint({"ResourceAsColor", "ValidFragment"})
public class WiredConnectionFrg extends BaseFragment implements ViewPager.OnPageChangeListener {

    private LinearLayout staticLayout, dynamicLayout;
    private TextView staticText, dynamicText;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    private FragmentAdapter adapter;
    private HostWanSetActivity hostActivity;

    @SuppressLint("ResourceAsColor")
    private void resetTabs() {
        staticLayout.setBackgroundResource(R.color.transparent);
        dynamicLayout.setBackgroundResource(R.color.transparent);
        staticText.setTextColor(getResources().getColor(R.color.app_theme));
        dynamicText.setTextColor(getResources().getColor(R.color.app_theme));
    }

    @Override
    protected void initViews(View view) {
        staticLayout = (LinearLayout) view.findViewById(R.id.static_ly);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamic_ly);
        staticText = (TextView) view.findViewById(R.id.static_tv);
        dynamicText = (TextView) view.findViewById(R.id.dynamic_tv);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        fragments = new ArrayList<Fragment>();
        // The order matters: HostWanSetActivity casts index 0 to StaticConfigFrg and index 1 to
        // DynamicConfigFrg.
        fragments.add(new StaticConfigFrg());
        fragments.add(new DynamicConfigFrg());
        // The child fragment manager is used because these pages are nested inside this fragment.
        adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // Both sub-pages stay alive, so the static page can still be filled while the DHCP page is
        // showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        staticLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View mainView = inflater.inflate(R.layout.static_dyn_frg, null);
        // Kept here because onPageSelected writes the selected page into this activity.
        hostActivity = (HostWanSetActivity) mActivity;
        return mainView;
    }

    @Override
    public void onClick(View v) {
        // A tap highlights the tab and moves the pager. onPageSelected then repeats the highlight
        // and records the page.
        switch (v.getId()) {
            case R.id.static_ly:
                resetTabs();
                staticLayout.setBackgroundResource(R.drawable.topbar_bg_left_bg);
                staticText.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(0);
                break;
            case R.id.dynamic_ly:
                resetTabs();
                dynamicLayout.setBackgroundResource(R.drawable.topbar_bg_right_bg);
                dynamicText.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        resetTabs();
        // The inner positions 0 and 1 match the activity's codes for static and dhcp, so the
        // position is stored unchanged.
        hostActivity.selectedPage = position;
        switch (position) {
            case 0:
                staticLayout.setBackgroundResource(R.drawable.topbar_bg_left_bg);
                staticText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                dynamicLayout.setBackgroundResource(R.drawable.topbar_bg_right_bg);
                dynamicText.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
