package com.android.camera.filters.gpu.group;

import com.android.camera.filters.gpu.group.base.ImageFilter;

import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Several filters chained as one: GPUImage's GPUImageFilterGroup, which draws each filter into a
 * frame buffer that the next one reads, and the last to the screen.
 */
public class ImageFilterGroup extends ImageFilter {
    private final GPUImageFilterGroup group;

    /** The group draws the given list itself, in its order. */
    @SuppressWarnings("unchecked")
    public ImageFilterGroup(List<ImageFilter> filters) {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
        group = new GPUImageFilterGroup((List<GPUImageFilter>) (List<?>) filters);
    }

    @Override
    public void onInit() {
        super.onInit();
        group.ifNeedInit();
    }

    @Override
    public void onDestroy() {
        group.destroy();
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        group.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        group.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
