/*
 * Feeds a ViewPager a fixed list of prebuilt page views. Each view is added to the container when
 * the pager instantiates its position and removed when the page is destroyed. The view itself
 * serves as the page's key object, and the count follows the list's size.
 */
package com.prisario.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/** The picker's two pages, all photos and albums, with their tab titles. */
public class SelectPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<View> mPages;

    public SelectPagerAdapter(Context context, List<View> pages) {
        mContext = context;
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because instantiateItem returns the very view it added to
        // the container.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mPages.get(position));
        return mPages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the albums title, so a third page would also be
        // labelled albums.
        return mContext.getString(position == 0 ? R.string.picture_select_tab_photos : R.string.picture_select_tab_albums);
    }
}
