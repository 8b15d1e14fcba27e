/*
 * Stand-in for android.opengl.GLUtils where no GL context exists (the Robolectric host): texImage2D
 * gives the bound texture of the GLES20 stand-in the bitmap's pixels. Only the members the app
 * calls are here; the app's code is the same as with the real class but for its import.
 */
package device.gl;

import android.graphics.Bitmap;

public final class GLUtils {

    private GLUtils() {
    }

    public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        GLES20.setBoundTexture(bitmap);
    }
}
