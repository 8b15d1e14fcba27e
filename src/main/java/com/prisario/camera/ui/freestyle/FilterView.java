package com.prisario.camera.ui.freestyle;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

import photo.filter.selfie.beauty.camera.R;

/**
 * The filter panel: a tap renders the selected photo (every photo when none is selected) through
 * the filter on the GPU renderer; "Original" shows the photos as loaded.
 */
public class FilterView extends FreestyleFunctionView {
    static final String[] NAMES = {"Original", "Mono", "Sepia", "Invert", "Sketch", "Vignette"};

    private final FreeStyleView mFreeStyleView;

    public FilterView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.filter);
        mFreeStyleView = freeStyleView;
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_choice_row, mContent, true);
        LinearLayout list = mContent.findViewById(R.id.freestyle_choice_list);
        for (int i = 0; i < NAMES.length; i++) {
            list.addView(createItem(list, i, NAMES[i]));
        }
    }

    static GPUImageFilter createFilter(int index) {
        switch (index) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaToneFilter();
            case 3:
                return new GPUImageColorInvertFilter();
            case 4:
                return new GPUImageSketchFilter();
            case 5:
                return new GPUImageVignetteFilter();
            default:
                return null;
        }
    }

    @Override
    protected void onItemClick(int index) {
        apply(mFreeStyleActivity, mFreeStyleView, createFilter(index));
    }

    /** The photos a tool works on: the selected one, or all when none is selected. */
    static List<PhotoSticker> targets(FreeStyleView view) {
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
                    Bitmap result = null;
                    if (source != null) {
                        GpuImageRenderer renderer = new GpuImageRenderer(activity);
                        renderer.setImage(source);
                        renderer.setFilter(filter);
                        result = renderer.getResultBitmap();
                    }
                    results.add(result);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < photos.size(); i++) {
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
