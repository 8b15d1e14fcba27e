/*
 * Stand-in for the part of android.opengl.GLES20 that the HDR tool calls, where no GL context
 * exists (the Robolectric host, whose GLES20 does nothing). It keeps textures as bitmaps: a
 * texture gets its pixels from GLUtils.texImage2D, an Effect stand-in copies them to its output
 * texture, and glReadPixels reads the texture bound to the framebuffer back as RGBA bytes. Drawing
 * to the screen (glClear and the like) does nothing: the GLSurfaceView stand-in shows nothing of
 * its own. Only the members the app calls are here; the app's code is the same as with the real
 * class but for its import.
 */
package device.gl;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class GLES20 {
    private static final Map<Integer, Bitmap> textures = new HashMap<>();
    private static final Map<Integer, Integer> framebufferTextures = new HashMap<>();
    private static int nextName = 1;
    private static int boundTexture;
    private static int boundFramebuffer;

    private GLES20() {
    }

    public static synchronized void glGenTextures(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            names[offset + i] = nextName++;
        }
    }

    public static synchronized void glGenFramebuffers(int n, int[] names, int offset) {
        glGenTextures(n, names, offset);
    }

    public static synchronized void glBindTexture(int target, int texture) {
        boundTexture = texture;
    }

    public static synchronized void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    public static synchronized void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        framebufferTextures.put(boundFramebuffer, texture);
    }

    public static synchronized void glDeleteFramebuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            framebufferTextures.remove(names[offset + i]);
        }
    }

    /** Reads the pixels of the texture attached to the bound framebuffer (RGBA, unsigned bytes). */
    public static synchronized void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        Bitmap texture = textures.get(framebufferTextures.get(boundFramebuffer));
        if (texture != null && texture.getWidth() == width && texture.getHeight() == height) {
            texture.copyPixelsToBuffer((ByteBuffer) pixels);
            pixels.rewind();
        }
    }

    public static void glTexParameteri(int target, int pname, int param) {
    }

    public static void glClear(int mask) {
    }

    public static void glClearColor(float red, float green, float blue, float alpha) {
    }

    public static void glDisable(int cap) {
    }

    /** GLUtils.texImage2D: the bound texture takes the bitmap's pixels. */
    static synchronized void setBoundTexture(Bitmap bitmap) {
        textures.put(boundTexture, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /** An effect's output: the destination texture takes the source's pixels. */
    static synchronized void copyTexture(int source, int destination) {
        Bitmap pixels = textures.get(source);
        if (pixels != null) {
            textures.put(destination, pixels);
        }
    }
}
