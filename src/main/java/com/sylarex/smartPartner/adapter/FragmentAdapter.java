/*
 * Serves a fixed list of Fragment instances to a ViewPager through FragmentPagerAdapter, indexing
 * pages directly by position.
 */
package com.sylarex.smartPartner.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance already in the list rather than creating one, so the same fragment
        // objects are reused for their positions.
        return fragments.get(position);
    }

}
