package com.prisario.camera.model.gpu.factory;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import photo.filter.selfie.beauty.camera.R;

/**
 * The editor's filter list, made of GPUImage's own filters. Position 0 is the unfiltered entry;
 * the list order is the order of the names in NAMES, and thumbnails render by position.
 */
public class GpuFilterFactory {

    private static final int[] NAMES = {-1, R.string.filter_gray, R.string.filter_sepia,
            R.string.filter_invert, R.string.filter_retro, R.string.filter_warm,
            R.string.filter_cool, R.string.filter_vintage};

    /** A new filter for the position; a new one each call, since a GL filter serves one renderer. */
    public static GPUImageFilter createFilter(int position, Context context) {
        switch (position) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaToneFilter();
            case 3:
                return new GPUImageColorInvertFilter();
            case 4:
                return new GPUImageCGAColorspaceFilter();
            case 5:
                return new GPUImageWhiteBalanceFilter(7000f, 0f);
            case 6:
                return new GPUImageWhiteBalanceFilter(3500f, 0f);
            case 7:
                return new GPUImageMonochromeFilter(0.8f, new float[]{0.6f, 0.45f, 0.3f, 1f});
            default:
                return new GPUImageFilter();
        }
    }

    /** The whole list, with first (the unfiltered entry) at position 0. */
    public static List<GPUImageFilter> createFilters(Context context, GPUImageFilter first) {
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(first);
        for (int i = 1; i < NAMES.length; i++) {
            filters.add(createFilter(i, context));
        }
        return filters;
    }

    /** The number of positions, the unfiltered entry included. */
    public static int getCount() {
        return NAMES.length;
    }

    /** The name of the filter at the position, -1 for the unfiltered entry. */
    public static int getNameRes(int position) {
        return NAMES[position];
    }
}
