package com.android.camera.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.camera.gallery.entity.ImageEntity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One page per image of a list (a video shows its first frame), fitted to the screen; a tap on a
 * page runs onTap. Pages are made anew after each change of the list.
 */
public class FitImagePagerAdapter extends PagerAdapter {
    private final List<ImageEntity> mImages;
    private final Runnable mOnTap;

    public FitImagePagerAdapter(List<ImageEntity> images, Runnable onTap) {
        mImages = images;
        mOnTap = onTap;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setOnClickListener(v -> mOnTap.run());
        Glide.with(container).load(mImages.get(position).getPath()).fitCenter().into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
