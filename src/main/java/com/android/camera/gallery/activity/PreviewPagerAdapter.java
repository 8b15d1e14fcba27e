/*
 * The preview screens' pages: one zoomable picture per item of the list (a video shows its first
 * frame under a play button). A tap on a page and the play button go to the screen's PageListener.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.camera.adapter.ImageViewHolder;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.target.ScaleImageTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class PreviewPagerAdapter extends PagerAdapter {
    /** The largest side a page's picture is decoded at; the view zooms beyond it. */
    private static final int MAX_SIZE = 2048;

    public interface PageListener {
        /** A single tap on a page (double taps zoom). */
        void onPageTap();

        /** The play button of a video's page. */
        void onPlayVideo(ImageEntity video);
    }

    private final Activity activity;
    private final PageListener listener;
    private final boolean rotateEnabled;
    private final SparseArray<ImageViewHolder> pages = new SparseArray<>();
    private List<ImageEntity> images = new ArrayList<>();

    /** @param rotateEnabled whether the pictures turn with a two-finger twist */
    public PreviewPagerAdapter(Activity activity, PageListener listener, boolean rotateEnabled) {
        this.activity = activity;
        this.listener = listener;
        this.rotateEnabled = rotateEnabled;
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /** The page at {@code position}, or null where the pager holds no page for it now. */
    public ImageViewHolder getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /** After a change of the list every page is built again, so removed items leave. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageEntity image = images.get(position);
        ImageViewHolder holder = new ImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.gallery_imageview, container, false));
        holder.imageView.setZoomEnabled(image.isImage());
        holder.imageView.setRotateEnable(rotateEnabled && image.isImage());
        holder.imageView.setOnClickListener(v -> listener.onPageTap());
        if (image.isVideo()) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setOnClickListener(v -> listener.onPlayVideo(image));
        }
        ScaleImageTarget target = new ScaleImageTarget(holder.imageView);
        holder.root.setTag(target);
        // The file's time keys the cache, so a picture turned or edited since shows anew.
        Glide.with(activity).asBitmap().load(image.getPath())
                .signature(new ObjectKey(new File(image.getPath()).lastModified()))
                .downsample(DownsampleStrategy.CENTER_INSIDE).override(MAX_SIZE, MAX_SIZE)
                .into(target);
        container.addView(holder.root);
        pages.put(position, holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageViewHolder holder = (ImageViewHolder) object;
        if (pages.get(position) == holder) {
            pages.remove(position);
        }
        container.removeView(holder.root);
        Glide.with(activity).clear((ScaleImageTarget) holder.root.getTag());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ImageViewHolder) object).root == view;
    }
}
