package com.prisario.camera.model.filter;

import android.content.Context;
import android.graphics.Bitmap;

import device.gl.GPUImage;

/**
 * Renders a bitmap through a GPUImage filter off screen: setImage, setFilter, then getResultBitmap.
 * Used for auto-fix and for thumbnails. Here over the GL stand-in's GPUImage of stubs/device/gl.
 */
public class GpuImageRenderer extends GPUImage {

    public GpuImageRenderer(Context context) {
        super(context);
    }

    /** The image with the filter applied, as a new bitmap. */
    public Bitmap getResultBitmap() {
        return getBitmapWithFilterApplied();
    }
}
