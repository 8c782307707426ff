/*
 * A two-tab screen of recharge and expense records. It builds ExpensesRecordFragment with types 1
 * and 2 and titles for both. It then links a TabLayout to the ViewPager so tab taps and page
 * swipes stay in step.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.ViewPagerAdapter;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.mine.phoneAlarm.fragment.ExpensesRecordFragment;
import com.google.android.material.tabs.TabLayout;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值消费信息页面
 *
 */
public class ExpensesMsgActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    private final List<Fragment> fragments = new ArrayList<>();
    private ExpensesRecordFragment rechargeFragment;
    private ExpensesRecordFragment expensesFragment;

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        tabLayout = findViewById(com.sylarex.smart.v2.R.id.tabLayout);
        viewPager = findViewById(com.sylarex.smart.v2.R.id.viewPager);
        rechargeFragment = new ExpensesRecordFragment(1);
        expensesFragment = new ExpensesRecordFragment(2);
        // The fragment order must match the title order: index 0 goes with text_recharge_history
        // and index 1 with text_expense_record.
        fragments.add(rechargeFragment);
        fragments.add(expensesFragment);
        List<String> titles = new ArrayList<>();
        titles.add(getString(com.sylarex.smart.v2.R.string.text_recharge_history));
        titles.add(getString(com.sylarex.smart.v2.R.string.text_expense_record));
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // With a limit of 2, both pages stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, so TabLayout builds its tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_expenses_message_layout);
        initView();
    }
}
