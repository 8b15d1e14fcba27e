/*
 * Hands a fixed list of page objects and their titles to a ViewPager. The page object itself is
 * what instantiateItem returns, and the pager gives it back to destroyItem and isViewFromObject,
 * so the page adds and removes its own view.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prisario.camera.gallery.module.home.PageItem;

import java.util.List;

/** The gallery home's pager: each page is a {@link PageItem} that puts its own view into the pager. */
public class MainPagerAdapter extends PagerAdapter {
    private final List<PageItem> mPages;
    private final List<String> mTitles;

    public MainPagerAdapter(List<PageItem> pages, List<String> titles) {
        mPages = pages;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageItem page = mPages.get(position);
        page.attachToParent(container);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((PageItem) object).detachFromParent();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches only the exact view instance it reports as its content view.
        return view == ((PageItem) object).getContentView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list is read by the same position as the pages, so it needs an entry for
        // every page.
        return mTitles.get(position);
    }
}
