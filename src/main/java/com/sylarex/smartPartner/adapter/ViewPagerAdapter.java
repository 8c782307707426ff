/*
 * Serves a fixed list of fragments as ViewPager pages, with an optional parallel list of tab
 * titles matched by position.
 */
package com.sylarex.smartPartner.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> tabs;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list every page gets an empty title; a title list shorter than the
        // fragment list throws for the later positions.
        if (tabs != null) {
            return tabs.get(position);
        }
        return "";
    }
}
