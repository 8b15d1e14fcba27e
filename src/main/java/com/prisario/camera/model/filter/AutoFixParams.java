package com.prisario.camera.model.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * The editor's one-tap auto fix: lifts the shadows, softens the highlights and adds a little
 * contrast and saturation.
 */
public class AutoFixParams extends GPUImageFilterGroup {
    public static final float SHADOWS = 0.25f;
    public static final float HIGHLIGHTS = 0.9f;
    public static final float CONTRAST = 1.1f;
    public static final float SATURATION = 1.15f;

    public AutoFixParams() {
        addFilter(new GPUImageHighlightShadowFilter(SHADOWS, HIGHLIGHTS));
        addFilter(new GPUImageContrastFilter(CONTRAST));
        addFilter(new GPUImageSaturationFilter(SATURATION));
    }
}
