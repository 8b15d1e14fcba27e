/*
 * Pager adapter for the gallery, with one page per media entity in the item list and each page
 * built from a recycled or newly inflated holder. instantiateItem binds an entity to a holder,
 * loads its image and sets zoom, rotation and the play button by entity type. destroyItem detaches
 * the holder and queues it for reuse, while viewsByPosition maps each attached position to its
 * holder for viewAt. Every data change also posts a call to the activity's setupButtons.
 */
package com.android.camera.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.activity.GalleryActivity;
import com.android.camera.entity.ParentEntity;
import com.android.camera.entity.PictureEntity;
import com.android.camera.util.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import photo.filter.selfie.beauty.camera.R;

public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * Both views run the same loaded fade-out animation; when it ends, FadeOutListener sets both
     * to GONE.
     */
    public void fadeOutViews(View view, View view2) {
        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_animation_hide);
        view.startAnimation(alphaAnimation);
        view2.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new FadeOutListener(this, view, view2));
    }

    /**
     * Holders of destroyed pages, taken in first-in, first-out order by instantiateItem before it
     * inflates a new layout.
     */
    private final Queue recycledViews;
    /**
     * Maps position to holder for each attached page; instantiateItem adds entries and destroyItem
     * removes them.
     */
    private final SparseArray viewsByPosition;
    /**
     * Entities shown, one per page; getCount treats a null list as zero pages.
     */
    private ArrayList items;
    /**
     * Used only to post follow-up work after a data change.
     */
    private ViewPager pager;
    /**
     * Package-visible so GalleryPagerRunnable, a separate class in this package, can reach the
     * activity.
     */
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

    /**
     * Stores the given list itself rather than a copy; the overridden notifyDataSetChanged then
     * also posts setupButtons.
     */
    public void setItems(ArrayList paintings) {
        this.items = paintings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public ImageViewHolder viewAt(int position) {
        // SparseArray.get returns null for a missing key, so a position with no attached page
        // gives null.
        return (ImageViewHolder) this.viewsByPosition.get(position);
    }

    // forces the pager to recreate every page on a data change
    @Override
    public int getItemPosition(Object object) {
        // -2 equals PagerAdapter.POSITION_NONE, so after each change the pager calls destroyItem
        // on every page and sends every holder back to the recycle queue before pages are rebuilt.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup group, int position) {
        View v;
        // A queued holder is reused when one exists; visibility, zoom and rotation flags are set
        // again below for the new entity.
        ImageViewHolder holder = (ImageViewHolder) recycledViews.poll();
        if (holder == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.gallery_imageview, null);
            if (getCount() != items.size()) {
                notifyDataSetChanged();
            }
            // Only new holders reach this constructor, which attaches the tap listener once;
            // recycled holders keep theirs.
            holder = new GalleryItemViewHolder(this, v);
        }
        // The same holder is returned as the page key, matching isViewFromObject's check on its
        // root.
        viewsByPosition.put(position, holder);
        group.addView(holder.root, null);
        GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) holder;
        // The cast assumes every list element is a ParentEntity.
        ParentEntity item = (ParentEntity) items.get(position);
        ImageLoader.loadImage((Context) activity, itemViewHolder.imageView, item);
        // A recycled holder can carry the zoom of its previous page; resetScaleAndCenter runs only
        // when isReady is true.
        if (itemViewHolder.imageView.isReady()) {
            itemViewHolder.imageView.resetScaleAndCenter();
        }
        // Zoom and rotation start off and are turned on only for pictures whose zoom is not
        // locked, and rotation also needs canRotate. For example, an unlocked picture with
        // canRotate false gets zoom only, while a video gets neither.
        itemViewHolder.imageView.setRotateEnable(false);
        itemViewHolder.imageView.setZoomEnabled(false);
        if (item.isPicture()) {
            itemViewHolder.playButton.setVisibility(View.GONE);
            PictureEntity pictureEntity = (PictureEntity) item;
            if (!pictureEntity.isZoomLocked()) {
                itemViewHolder.imageView.setZoomEnabled(true);
                if (pictureEntity.canRotate()) {
                    itemViewHolder.imageView.setRotateEnable(true);
                }
            }
        } else {
            itemViewHolder.playButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, so a recycled holder's button plays the entity
            // now bound to it.
            itemViewHolder.playButton.setOnClickListener(new PlayClickListener(this, item));
        }
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Undoes instantiateItem: drops the position mapping, detaches the root and queues the
        // holder for reuse.
        ImageViewHolder viewHolder = (ImageViewHolder) object;
        this.viewsByPosition.remove(position);
        viewGroup.removeView(viewHolder.root);
        recycledViews.offer(viewHolder);
        GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) viewHolder;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // The page key is the holder, so a view belongs to a page when it is that holder's root.
        return ((ImageViewHolder) object).root == v;
    }

    @Override
    public void setPrimaryItem(ViewGroup group, int position, Object object) {

    }

    @Override
    public void notifyDataSetChanged() {
        // The base call makes the pager re-query its pages; setupButtons is posted to the pager's
        // queue, so it runs on the UI thread after this call returns.
        super.notifyDataSetChanged();
        pager.post(new GalleryPagerRunnable(this));
    }

    /** Opens the page's video in a player app. */
    static class PlayClickListener implements View.OnClickListener {
        final GalleryPagerAdapter adapter;
        final ParentEntity entity;

        PlayClickListener(GalleryPagerAdapter adapter, ParentEntity entity) {
            this.adapter = adapter;
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Appends the entity id to the external video content Uri; for example, id 42 gives
            // that table's Uri ending in /42.
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, entity.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, entity.getMimeType());
            // Lets the receiving app read the Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            adapter.activity.startActivity(intent);
        }
    }

    /** Hides both faded-out views once the fade ends. */
    static class FadeOutListener implements Animation.AnimationListener {
        final GalleryPagerAdapter adapter;
        final View view;
        final View view2;

        FadeOutListener(GalleryPagerAdapter adapter, View view, View view2) {
            this.adapter = adapter;
            this.view = view;
            this.view2 = view2;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so the bars also give up their layout space.
            view.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** A tap on the image fades the screen's top and bottom bars out, or shows them again. */
    static class ImageClickListener implements View.OnClickListener {
        final GalleryItemViewHolder holder;
        final GalleryPagerAdapter adapter;

        ImageClickListener(GalleryItemViewHolder holder, GalleryPagerAdapter adapter) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            View topBar = adapter.activity.findViewById(R.id.gallery_top_bar);
            View bottomBar = adapter.activity.findViewById(R.id.gallery_bottom_bar);
            // Only the top bar's visibility decides; the bottom bar is set to match. Showing is
            // immediate, with no fade-in.
            if (topBar.getVisibility() == View.VISIBLE) {
                adapter.fadeOutViews(topBar, bottomBar);
            } else {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
