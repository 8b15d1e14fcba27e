package com.android.camera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.camera.activity.GalleryActivity;
import com.android.camera.entity.ParentEntity;
import com.android.camera.entity.PictureEntity;
import com.android.camera.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import photo.filter.selfie.beauty.camera.R;

/**
 * Pager adapter that recycles page holders through a queue and maps each attached holder by
 * position.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Both views share one Animation instance, so they fade in step.
     */
    public void fadeOutViews(View view, View view2) {
        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_animation_hide);
        view.startAnimation(alphaAnimation);
        view2.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new PaintingsViewAdapter$3(this, view, view2));
    }

    /**
     * Holders taken out of the pager wait here until instantiateItem reuses them.
     */
    private final Queue recycledViews;
    /**
     * Holders currently attached, keyed by page position. viewAt reads this map.
     */
    private final SparseArray viewsByPosition;
    private ArrayList items;
    private ViewPager pager;
    GalleryActivity activity;

    public GalleryPagerAdapter(GalleryActivity activity, ViewPager viewPager, ArrayList list) {
        this.recycledViews = new LinkedList();
        this.viewsByPosition = new SparseArray();
        this.pager = viewPager;
        this.items = list;
        this.activity = activity;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList paintings) {
        this.items = paintings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Returns null when the page at this position is not currently instantiated.
     */
    public ImageViewHolder viewAt(int position) {
        return (ImageViewHolder) this.viewsByPosition.get(position);
    }

    // forces the pager to recreate every page on a data change
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup group, int position) {
        View v;
        // A recycled holder is reused first. A new one is inflated only when the queue is empty.
        ImageViewHolder holder = (ImageViewHolder) recycledViews.poll();
        if (holder == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.gallery_imageview, null);
            if (getCount() != items.size()) {
                notifyDataSetChanged();
            }
            holder = new GalleryItemViewHolder(this, v);
        }
        viewsByPosition.put(position, holder);
        group.addView(holder.root, null);
        GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) holder;
        ParentEntity item = (ParentEntity) items.get(position);
        ImageLoader.loadImage((Context) activity, itemViewHolder.imageView, item);
        if (itemViewHolder.imageView.isReady()) {
            itemViewHolder.imageView.resetScaleAndCenter();
        }
        // Rotation and zoom are reset on every bind because a recycled holder keeps the previous
        // item's settings.
        itemViewHolder.imageView.setRotateEnable(false);
        itemViewHolder.imageView.setZoomEnabled(false);
        if (item.isPicture()) {
            itemViewHolder.playButton.setVisibility(View.GONE);
            PictureEntity pictureEntity = (PictureEntity) item;
            // Zoom needs an unlocked picture, and rotation also needs canRotate, so a locked
            // picture never rotates.
            if (!pictureEntity.isZoomLocked()) {
                itemViewHolder.imageView.setZoomEnabled(true);
                if (pictureEntity.canRotate()) {
                    itemViewHolder.imageView.setRotateEnable(true);
                }
            }
        } else {
            // Non-pictures show the play button and get a new click listener bound to this item.
            itemViewHolder.playButton.setVisibility(View.VISIBLE);
            itemViewHolder.playButton.setOnClickListener(new PaintingsViewAdapter$2(this, item));
        }
        // The holder is the page key. isViewFromObject matches it through its root view.
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        ImageViewHolder viewHolder = (ImageViewHolder) object;
        // Unmaps and detaches the holder, then queues it for the next instantiateItem.
        this.viewsByPosition.remove(position);
        viewGroup.removeView(viewHolder.root);
        recycledViews.offer(viewHolder);
        GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) viewHolder;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return ((ImageViewHolder) object).root == v;
    }

    @Override
    public void setPrimaryItem(ViewGroup group, int position, Object object) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Button setup is posted to the pager, so it runs after the current change finishes.
        pager.post(new GalleryPagerRunnable(this));
    }
}
