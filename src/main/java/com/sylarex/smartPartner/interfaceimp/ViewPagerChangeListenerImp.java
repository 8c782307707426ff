/*
 * ViewPager page listener with empty selected, scrolled and scroll-state callbacks, so subclasses
 * override only the ones they need.
 */
package com.sylarex.smartPartner.interfaceimp;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerChangeListenerImp implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
