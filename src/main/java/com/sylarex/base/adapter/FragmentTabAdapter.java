/*
 * Keeps two parallel lists, fragments and titles, which are always changed together so one index
 * gives a page and its tab title. Every insertion notifies the pager. Only the current page is
 * resumed; the others stay started.
 */
package com.sylarex.base.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of a ViewPager, one fragment each, with the title its tab shows. */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /** Adds a page at the end. */
    public void addFragment(Fragment fragment, String title) {
        addFragment(fragment, title, fragments.size());
    }

    /** Adds a page at the end whose fragment gets its tab's id and title as "ROOM_ID" and "ROOM_TITLE". */
    public void addTab(Fragment fragment, String title, int id) {
        // Existing arguments are kept and extended, so values set before addTab survive alongside
        // the id and title.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putInt("ROOM_ID", id);
        args.putString("ROOM_TITLE", title);
        fragment.setArguments(args);
        addFragment(fragment, title);
    }

    /** Adds a page at the given position. */
    public void addFragment(Fragment fragment, String title, int position) {
        // The position must be from 0 to the current size. Inserting shifts later pages: adding at
        // 0 to [A, B] gives [new, A, B].
        fragments.add(position, fragment);
        titles.add(position, title);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
