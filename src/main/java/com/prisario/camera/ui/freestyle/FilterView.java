/*
 * Runs a GPUImage filter over the photos a tool targets and stores each result as the photo's
 * filtered bitmap, leaving the original bitmap as the render source. Taps reach onItemClick
 * through the base panel's createItem tags, which are the factory indices. A null filter clears
 * the filtered bitmaps at once on the calling thread; a real one is rendered on the background
 * executor, with the screen's processing state set before and cleared on the main thread once the
 * results are stored.
 */
package com.prisario.camera.ui.freestyle;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import photo.filter.selfie.beauty.camera.R;

/**
 * The filter panel: a tap renders the selected photo (every photo when none is selected) through
 * the app's filter list (GpuFilterFactory) on the GPU renderer; its first, unfiltered entry
 * shows the photos as loaded.
 */
public class FilterView extends FreestyleFunctionView {
    private final FreeStyleView mFreeStyleView;

    public FilterView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.filter);
        mFreeStyleView = freeStyleView;
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_choice_row, mContent, true);
        LinearLayout list = mContent.findViewById(R.id.freestyle_choice_list);
        for (int i = 0; i < GpuFilterFactory.getCount(); i++) {
            int nameRes = GpuFilterFactory.getNameRes(i);
            // Each item's tag is its factory index; a name resource of -1 gets the generic
            // no-filter label.
            list.addView(createItem(list, i, activity.getString(nameRes == -1 ? R.string.filter_none : nameRes)));
        }
    }

    @Override
    protected void onItemClick(int index) {
        // Index 0 maps to null, so it clears filters instead of rendering.
        apply(mFreeStyleActivity, mFreeStyleView, index == 0 ? null : GpuFilterFactory.createFilter(index, mFreeStyleActivity));
    }

    /** The photos a tool works on: the selected one, or all when none is selected. */
    static List<PhotoSticker> targets(FreeStyleView view) {
        // A new list, so later changes to the view's sticker list don't alter the set being
        // rendered.
        List<PhotoSticker> list = new ArrayList<>();
        if (view.getCurrentSticker() != null) {
            list.add(view.getCurrentSticker());
        } else {
            list.addAll(view.getPhotoStickers());
        }
        return list;
    }

    /** Renders the target photos through the filter off the main thread; null resets them. */
    static void apply(final FreeStyleActivity activity, final FreeStyleView view, final GPUImageFilter filter) {
        // Targets are fixed here on the calling thread, so a selection change during rendering
        // doesn't redirect the results.
        final List<PhotoSticker> photos = targets(view);
        if (filter == null) {
            for (PhotoSticker photo : photos) {
                photo.setFilteredBitmap(null);
            }
            view.invalidate();
            return;
        }
        activity.processing(true);
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> results = new ArrayList<>();
                for (PhotoSticker photo : photos) {
                    Bitmap source = photo.getOriginalBitmap();
                    // A photo without an original bitmap still gets a null slot, keeping results
                    // index-aligned with photos.
                    Bitmap result = null;
                    if (source != null) {
                        GpuImageRenderer renderer = new GpuImageRenderer(activity);
                        renderer.setImage(source);
                        renderer.setFilter(filter);
                        result = renderer.getResultBitmap();
                    }
                    results.add(result);
                }
                // Storing bitmaps and invalidating touch the view, so they run on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < photos.size(); i++) {
                            // A null result leaves that photo's earlier filtered bitmap in place.
                            if (results.get(i) != null) {
                                photos.get(i).setFilteredBitmap(results.get(i));
                            }
                        }
                        view.invalidate();
                        activity.processing(false);
                    }
                });
            }
        });
    }
}
