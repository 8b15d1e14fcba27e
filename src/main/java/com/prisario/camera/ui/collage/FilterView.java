/*
 * Builds one list item per filter from the factory, each with a thumbnail of the collage's first
 * photo rendered through that filter, and remembers which index is on. A tap goes to select, which
 * passes the chosen filter, or null for the first item, to the collage and moves the mark.
 * markCurrent only redraws the marks from mCurrentIndex, so it is called after the list is built
 * and after every change.
 */
package com.prisario.camera.ui.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.camera.utils.glide.GpuImageTransformation;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import photo.filter.selfie.beauty.camera.R;

/**
 * The collage's filter panel: the editor's filter list, each shown over the first photo; a tap
 * puts the filter on every photo of the collage.
 */
public class FilterView extends FunctionView {
    private final JigsawModelLayout mCollageView;
    private List<GPUImageFilter> mFilters;
    private LinearLayout mList;
    /**
     * Starts at 0, the first item, so the mark sits there before any tap.
     */
    private int mCurrentIndex;

    public FilterView(GridCollageActivity activity, JigsawModelLayout collageView) {
        super(activity);
        mCollageView = collageView;
    }

    @Override
    protected View createView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.collage_function_list, mFunctionLayout, false);
        ((TextView) view.findViewById(R.id.function_title)).setText(R.string.photoeditor_main_filters);
        view.findViewById(R.id.function_close).setOnClickListener(v -> hide());
        mList = view.findViewById(R.id.function_list);
        mFilters = GpuFilterFactory.createFilters(mActivity, new GPUImageFilter());
        // Every thumbnail is drawn from the first photo, so the collage must hold at least one.
        String path = mCollageView.getImagePaths().get(0).getPath();
        for (int i = 0; i < mFilters.size(); i++) {
            final int index = i;
            View item = mActivity.getLayoutInflater().inflate(R.layout.photo_edit_filter_item, mList, false);
            ImageView thumb = item.findViewById(R.id.filter_thumb);
            TextView name = item.findViewById(R.id.filter_name);
            DownloadProgressView progress = item.findViewById(R.id.download_progress);
            progress.setState(3);
            int nameRes = GpuFilterFactory.getNameRes(i);
            // A name resource of -1 falls back to the none label.
            name.setText(nameRes == -1 ? R.string.filter_none : nameRes);
            // Each thumbnail gets its own renderer and a new filter from the factory, so drawing
            // thumbnails leaves the filters in mFilters that go to the collage untouched.
            GpuImageRenderer renderer = new GpuImageRenderer(mActivity);
            renderer.setFilter(GpuFilterFactory.createFilter(i, mActivity));
            // Thumbnails are 160 px, centre-cropped and kept out of Glide's disk cache, so each
            // one is rendered again when it is loaded from scratch.
            Glide.with(mActivity).asBitmap().load(path).override(160).centerCrop()
                    .transform(new GpuImageTransformation(renderer))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(thumb);
            item.setOnClickListener(v -> select(index));
            mList.addView(item);
        }
        markCurrent();
        return view;
    }

    /** Puts the filter at the index on every photo. */
    public void select(int index) {
        // A tap on the item already chosen does nothing, so the collage is not filtered again.
        if (index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        // Index 0 passes null rather than a filter object.
        mCollageView.setFilter(index == 0 ? null : mFilters.get(index), true);
        markCurrent();
    }

    private void markCurrent() {
        // Each child is cast to FrameLayout, so the item layout's root must be one; only the
        // chosen item gets the mark as its foreground.
        for (int i = 0; i < mList.getChildCount(); i++) {
            ((FrameLayout) mList.getChildAt(i)).setForeground(i == mCurrentIndex
                    ? mActivity.getResources().getDrawable(R.drawable.collage_mark) : null);
        }
    }
}
