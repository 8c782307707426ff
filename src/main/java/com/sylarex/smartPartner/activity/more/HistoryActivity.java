/*
 * Hosts a tabbed pager for history records. It holds one tab, the scene push messages, backed by a
 * HistryFragment created with argument 1.
 */
package com.sylarex.smartPartner.activity.more;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.fragment.HistryFragment;
import com.sylarex.smartPartner.adapter.ViewPagerAdapter;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 历史记录
 */
public class HistoryActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private HistryFragment historyFragment;
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.history_acty_layout);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        viewPager = findViewById(R.id.hitory_viewpager);
        tabLayout = findViewById(R.id.history_indicator);

        // Titles are added in the same order as fragments, one per fragment, and both lists go to
        // the pager adapter together.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.text_scene_push_message));
        historyFragment = new HistryFragment(1);
        fragments = new ArrayList<>();
        fragments.add(historyFragment);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // The offscreen limit equals the fragment count, so the pager keeps every page alive
        // rather than recreating pages when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Linking the tab layout after the adapter is set lets it build one tab per page from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(fragments.size());

    }

}
