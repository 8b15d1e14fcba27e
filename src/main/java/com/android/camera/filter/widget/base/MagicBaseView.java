package com.android.camera.filter.widget.base;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.android.camera.filters.gpu.factory.FilterType;
import com.android.camera.filters.gpu.group.base.ImageFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import device.gl.GLSurfaceView;

/**
 * A GL view that draws its input texture through the chosen filter chain (MagicCamera's
 * MagicBaseView). The chain is rebuilt on the GL thread by FilterUpdateTask whenever the filter
 * type is set and when the GL surface is made; the input texture is deleted there by
 * TextureDeleteTask. Here it extends the GLSurfaceView stand-in of stubs/device/gl.
 */
public abstract class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /** The whole view as two triangles, and the texture coordinates that cover it upright. */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected ImageFilter filter;
    protected List<ImageFilter> gpuImageFilters;
    protected int textureId = -1;
    protected final FloatBuffer cubeBuffer = toBuffer(CUBE);
    protected final FloatBuffer textureBuffer = toBuffer(TEXTURE);
    protected int surfaceWidth;
    protected int surfaceHeight;
    private FilterType filterType = FilterType.NONE;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // A new GL context has none of the old filters' programs: the chain is built again.
        new FilterUpdateTask(this, filterType).run();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        onFilterChanged();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Tells the new filter the size it draws at. */
    protected void onFilterChanged() {
        if (filter != null) {
            filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        }
    }

    /** Shows the input through the filter of this type and the effects enabled in the settings. */
    public void setFilter(FilterType type) {
        filterType = type;
        queueEvent(new FilterUpdateTask(this, type));
        requestRender();
    }

    /** The filter type chosen, NONE where the input is shown as it is. */
    public FilterType getFilterType() {
        return filterType;
    }

    /** Steps to the next filter type, after the last back to none: the filter button's job. */
    public void nextFilter() {
        FilterType[] types = FilterType.values();
        setFilter(types[(filterType.ordinal() + 1) % types.length]);
    }

    /** Deletes the input texture on the GL thread. */
    protected void deleteTextures() {
        if (textureId != -1) {
            queueEvent(new TextureDeleteTask(this));
        }
    }
}
