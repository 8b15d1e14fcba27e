/*
 * Stand-in for android.opengl.GLSurfaceView where no EGL/GLES runs (the Robolectric host): a plain
 * View that plays the GL thread on the UI thread. It calls the Renderer's onSurfaceCreated and
 * onSurfaceChanged once the view has its size (and again on resume, as a new EGL context would),
 * runs queueEvent's events in order, and calls onDrawFrame once for each requestRender while
 * resumed. No GL context is current, so the GLES calls in those callbacks draw nothing and the view
 * shows nothing of its own. Only the members the app calls are here; the app's code is the same as
 * with the real class but for its import.
 */
package device.gl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class GLSurfaceView extends View {
    public static final int RENDERMODE_WHEN_DIRTY = 0;

    /** The real Renderer, under this class's name as code written for the real class expects. */
    public interface Renderer extends android.opengl.GLSurfaceView.Renderer {
    }

    private final Handler glThread = new Handler(Looper.getMainLooper());
    private Renderer renderer;
    private boolean hasSurface;
    private boolean paused;
    private boolean renderRequested;

    public GLSurfaceView(Context context) {
        super(context);
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No EGL context is made here, so the version is not used. */
    public void setEGLContextClientVersion(int version) {
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** Frames are drawn only on request here, the one mode the app uses. */
    public void setRenderMode(int renderMode) {
    }

    public void queueEvent(Runnable event) {
        glThread.post(event);
    }

    public void requestRender() {
        if (renderRequested) {
            return;
        }
        renderRequested = true;
        glThread.post(this::drawFrame);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (hasSurface) {
            glThread.post(() -> createSurface(getWidth(), getHeight()));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            if (hasSurface) {
                glThread.post(() -> renderer.onSurfaceChanged(null, w, h));
            } else {
                hasSurface = true;
                glThread.post(() -> createSurface(w, h));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hasSurface = false;
    }

    private void createSurface(int width, int height) {
        if (!hasSurface || paused) {
            return;
        }
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderRequested = false;
        requestRender();
    }

    private void drawFrame() {
        renderRequested = false;
        if (hasSurface && !paused) {
            renderer.onDrawFrame(null);
        }
    }
}
