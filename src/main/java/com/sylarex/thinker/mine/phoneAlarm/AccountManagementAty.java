/*
 * Hosts five phone-alarm pages in one CommonViewPager: balance, two expense-record lists, an
 * expenses page and its result page. The balance, expenses and result fragments are each given the
 * pager. The expenses fragment is also given the exact result-fragment instance that sits on the
 * last page.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.sylarex.thinker.mine.phoneAlarm.fragment.AccountBalancefrg;
import com.sylarex.thinker.mine.phoneAlarm.fragment.AlarmExpensesFrg;
import com.sylarex.thinker.mine.phoneAlarm.fragment.AlarmExpensesResultFrg;
import com.sylarex.thinker.mine.phoneAlarm.fragment.ExpensesRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话报警账户管理
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class AccountManagementAty extends BaseActivity {

    private CommonViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * The order of this list sets the page indices: 0 balance, 1 and 2 the record lists with types
     * 1 and 2, 3 expenses, 4 result.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private AlarmExpensesResultFrg resultFrg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        initView();
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
        // Created first so that one instance can be passed to AlarmExpensesFrg and also added as
        // the last page.
        resultFrg = new AlarmExpensesResultFrg(viewPager);
        fragments.add(new AccountBalancefrg(viewPager));
        fragments.add(new ExpensesRecordFragment(1));
        fragments.add(new ExpensesRecordFragment(2));
        fragments.add(new AlarmExpensesFrg(viewPager, resultFrg));
        fragments.add(resultFrg);
        // getItem returns the instances built above instead of making new ones. This keeps the
        // fragment shown at index 4 the same object AlarmExpensesFrg holds.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so each created page stays attached instead of being
        // rebuilt when the user leaves it.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
    }
}
