/*
 * Relays each page selection from a view pager to two receivers: first the guide's changeValState,
 * then the indicator, both with the new index. Scroll progress and scroll state changes are
 * ignored.
 */
package com.android.camera.activity;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.myview.PagerIndicator;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final FragmentGuide guide;
    final PagerIndicator indicator;

    PagerPageChangeListener(FragmentGuide guide, PagerIndicator indicator) {
        this.guide = guide;
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        guide.changeValState(position);
        indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
