/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage where no EGL/GLES runs (the Robolectric
 * host). It drives GPUImage's own GPUImageRenderer with the image and filter, on the GLSurfaceView
 * stand-in for a view, or on the calling thread for getBitmapWithFilterApplied as the real
 * PixelBuffer does, so the filters' init, size and draw code runs. No GL context is current, so
 * nothing is drawn and no pixels can be read back: getBitmapWithFilterApplied returns a copy of
 * the image as it is (the GPU result is the one thing this host cannot make). Only the members the
 * app calls are here; the app's code is the same as with the real class but for its import.
 */
package device.gl;

import android.content.Context;
import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private final GPUImageRenderer renderer;
    private GLSurfaceView surfaceView;
    GPUImageFilter filter;
    private Bitmap image;

    public GPUImage(Context context) {
        filter = new GPUImageFilter();
        renderer = new GPUImageRenderer(filter);
    }

    /** Shows the image through the renderer on the view, as the real class does. */
    public void setGLSurfaceView(GLSurfaceView view) {
        surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new Renderer(renderer));
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        view.requestRender();
    }

    public void setBackgroundColor(float red, float green, float blue) {
        renderer.setBackgroundColor(red, green, blue);
    }

    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        renderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    /** Runs the filter over the bitmap on this thread; the pixels come back as they went in. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        GPUImageRenderer offscreen = new GPUImageRenderer(filter);
        offscreen.setImageBitmap(bitmap, false);
        offscreen.onSurfaceCreated(null, null);
        offscreen.onSurfaceChanged(null, bitmap.getWidth(), bitmap.getHeight());
        offscreen.onDrawFrame(null);
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The real GPUImageRenderer under the stand-in view's Renderer interface. */
    private static final class Renderer implements GLSurfaceView.Renderer {
        private final GPUImageRenderer target;

        Renderer(GPUImageRenderer target) {
            this.target = target;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            target.onSurfaceCreated(gl, config);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            target.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            target.onDrawFrame(gl);
        }
    }
}
