/*
 * Darkens the picture towards its edges with GPUImage's vignette shader, whose uniforms are given
 * fixed values each time the program is initialized.
 */
package com.android.camera.filters.gpu.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.android.camera.filters.gpu.group.base.ImageFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The secondary camera effect: GPUImage's vignette, darkening the picture towards its corners.
 */
public class SecondaryEffectFilter extends ImageFilter {

    public SecondaryEffectFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageVignetteFilter.VIGNETTING_FRAGMENT_SHADER);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The uniforms are looked up only after super.onInitialized, once the program exists.
        // Distance is measured in texture coordinates from the middle (0.5, 0.5): pixels nearer
        // than 0.3 keep their colour, and black blends in up to 0.75, so a corner, about 0.71
        // away, ends up nearly black.
        int program = getProgram();
        setPoint(GLES20.glGetUniformLocation(program, "vignetteCenter"), new PointF(0.5f, 0.5f));
        setFloatVec3(GLES20.glGetUniformLocation(program, "vignetteColor"), new float[]{0f, 0f, 0f});
        setFloat(GLES20.glGetUniformLocation(program, "vignetteStart"), 0.3f);
        setFloat(GLES20.glGetUniformLocation(program, "vignetteEnd"), 0.75f);
    }
}
