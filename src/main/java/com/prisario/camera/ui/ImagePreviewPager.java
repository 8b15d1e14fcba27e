/*
 * Wraps the picker's ViewPager and listens to its own page changes. show copies the list, builds a
 * fresh adapter that makes one fitted image view per page, jumps to the start page and makes the
 * pager visible; hide drops both the visibility and the adapter. Visibility is what counts as
 * showing, and the title follows each selected page only while it holds.
 */
package com.prisario.camera.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.gallery.entity.ImageEntity;
import com.bumptech.glide.Glide;
import com.prisario.camera.activity.PictureSelectActivity;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The picker's full-size preview over its lists: swipes through the pictures, the title shows the
 * position ("3/12") and the toolbar's button adds the shown picture.
 */
public class ImagePreviewPager extends ViewPager.SimpleOnPageChangeListener {
    private final PictureSelectActivity mActivity;
    private final ViewPager mPager;
    private final List<ImageEntity> mImages = new ArrayList<>();

    public ImagePreviewPager(PictureSelectActivity activity) {
        mActivity = activity;
        mPager = activity.findViewById(R.id.select_preview_pager);
        // Registered once here, so every page change updates the title through onPageSelected.
        mPager.addOnPageChangeListener(this);
    }

    public void show(List<ImageEntity> images, int currentItem) {
        // The list is copied, so the caller's list may change afterwards without touching the
        // pages.
        mImages.clear();
        mImages.addAll(images);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(mActivity);
                Glide.with(mActivity).load(mImages.get(position).getPath()).fitCenter().into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // false jumps straight to the page without the swipe animation.
        mPager.setCurrentItem(currentItem, false);
        mPager.setVisibility(View.VISIBLE);
        // Called by hand after the pager is made visible, because isShowing gates the title; for
        // example currentItem 2 of 12 pictures shows "3/12".
        onPageSelected(currentItem);
    }

    @Override
    public void onPageSelected(int position) {
        if (isShowing()) {
            mActivity.setToolbarTitle((position + 1) + "/" + mImages.size());
        }
    }

    public boolean isShowing() {
        return mPager.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        mPager.setVisibility(View.GONE);
        // Removing the adapter lets the pager take its page views away through destroyItem.
        mPager.setAdapter(null);
    }

    public String getCurrentPath() {
        // Reads the pager's current index into the copied list, so show must have been given a
        // non-empty list.
        return mImages.get(mPager.getCurrentItem()).getPath();
    }
}
