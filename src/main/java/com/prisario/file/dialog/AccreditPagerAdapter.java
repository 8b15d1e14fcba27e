/*
 * Supplies a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view at a
 * position to the pager and returns that same view as the page key, destroyItem removes it again,
 * and isViewFromObject matches the two by identity. The save, restore and update hooks do nothing.
 */
package com.prisario.file.dialog;

import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;

class AccreditPagerAdapter extends PagerAdapter {

    final ActivityAccredit activity;

    private ArrayList views;

    public AccreditPagerAdapter(ActivityAccredit activity, ArrayList views) {
        super();
        this.activity = activity;
        this.views = views;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages rather than failing.
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The same list index that instantiateItem used is looked up here, so the list must not
        // change while pages are attached.
        View view = (View) views.get(position);
        ((ViewPager) container).removeView(view);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone on
        // notifyDataSetChanged, so all pages are destroyed and re-created.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = (View) views.get(position);
        ((ViewPager) container).addView(view);
        // The view itself serves as the page key, which is why isViewFromObject can compare by
        // reference.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Parcelable saveState() {

        return null;
    }

}
