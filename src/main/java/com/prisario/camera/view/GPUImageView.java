package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor tools' GPU preview (id gpuimage in their layouts): GPUImage's view, setImage, setFilter,
 * requestRender and getGPUImage().getBitmapWithFilterApplied(). Here it is the GL stand-in's
 * GPUImageView of stubs/device/gl.
 */
public class GPUImageView extends device.gl.GPUImageView {

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
