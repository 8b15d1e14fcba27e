/*
 * Pager adapter that shows a fixed list of prebuilt views, one per page. It adds a view to the
 * pager when its page is created and removes it when the page is destroyed. Each page's key object
 * is the view itself, which isViewFromObject checks by identity.
 */
package com.android.camera.activity;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;

class GuidePagerAdapter extends PagerAdapter {

    private ArrayList views;

    public GuidePagerAdapter(FragmentGuide fragment, ArrayList views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        View comp = (View) views.get(position);
        ((ViewPager) view).addView(comp);
        return comp;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        View comp = (View) views.get(position);
        ((ViewPager) view).removeView(comp);
    }

}
