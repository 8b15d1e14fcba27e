/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageView where no EGL/GLES runs (the
 * Robolectric host): the GLSurfaceView stand-in with a GPUImage stand-in behind it, so the filter
 * is set, initialised and drawn through GPUImage's own renderer. As GL draws nothing here, the view
 * draws the image itself, fitted and centred, so the screen shows the picture being edited. Only
 * the members the app calls are here; the app's code is the same as with the real class but for
 * its import.
 */
package device.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends GLSurfaceView {
    private final GPUImage gpuImage;
    private Bitmap image;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        gpuImage.setGLSurfaceView(this);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    /** The GL clear colour around the image, 0..1 per channel. */
    public void setBackgroundColor(float red, float green, float blue) {
        gpuImage.setBackgroundColor(red, green, blue);
    }

    /** The filter shown; a plain GPUImageFilter until one is set. */
    public GPUImageFilter getFilter() {
        return gpuImage.filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        gpuImage.setImage(bitmap);
        invalidate();
    }

    @Override
    public void requestRender() {
        super.requestRender();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && !image.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(image, matrix, null);
        }
    }
}
