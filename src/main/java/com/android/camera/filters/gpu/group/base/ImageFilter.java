package com.android.camera.filters.gpu.group.base;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One GL shader pass of the camera preview's filter chain: GPUImage's GPUImageFilter, which
 * compiles the two shaders on init and draws a texture through them.
 */
public class ImageFilter extends GPUImageFilter {

    public ImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /** Compiles the shaders; needs the GL context current, and does nothing once done. */
    public void init() {
        ifNeedInit();
    }
}
