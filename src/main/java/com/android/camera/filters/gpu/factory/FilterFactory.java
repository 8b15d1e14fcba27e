package com.android.camera.filters.gpu.factory;

import android.content.Context;

import com.android.camera.filters.gpu.group.base.ImageFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * Makes the filter of a FilterType from GPUImage's shaders.
 */
public class FilterFactory {

    /** The filter of the given type, or null for NONE: the picture is shown as it is. */
    public static ImageFilter create(FilterType type, Context context) {
        switch (type) {
            case GRAYSCALE:
                return new ImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                        GPUImageGrayscaleFilter.GRAYSCALE_FRAGMENT_SHADER);
            case INVERT:
                return new ImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                        GPUImageColorInvertFilter.COLOR_INVERT_FRAGMENT_SHADER);
            case RETRO:
                return new ImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                        GPUImageCGAColorspaceFilter.CGACOLORSPACE_FRAGMENT_SHADER);
            default:
                return null;
        }
    }
}
