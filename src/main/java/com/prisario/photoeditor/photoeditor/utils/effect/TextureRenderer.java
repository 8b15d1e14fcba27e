/*
 * Holds a linked GL program and two quad buffers, and draws a given texture as a four-vertex
 * triangle strip. init must run with the context current before renderTexture. updateViewSize and
 * updateTextureSize may come in any order; each recomputes the quad once both sizes are non-zero.
 * Texture coordinates never change and only the position buffer is reshaped, so the picture is
 * letterboxed rather than stretched.
 */
package com.prisario.photoeditor.photoeditor.utils.effect;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a GL texture over the whole view, scaled to fit with its aspect kept (the HDR tool's
 * preview of the media effect's output texture). All calls run on the GL thread.
 */
public class TextureRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_position;\n"
            + "  v_texcoord = a_texcoord;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
            + "}\n";
    /** Texture coordinates flipped vertically: GL textures start at the bottom. */
    private static final float[] TEX_VERTICES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * Full-view quad in clip space, in the same corner order as TEX_VERTICES (bottom-left,
     * bottom-right, top-left, top-right) so the strip covers a rectangle; it stays in use until
     * both sizes are known.
     */
    private static final float[] POS_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int posCoordHandle;
    private final FloatBuffer texVertices = toBuffer(TEX_VERTICES);
    private final FloatBuffer posVertices = toBuffer(POS_VERTICES);
    private int viewWidth;
    private int viewHeight;
    private int texWidth;
    private int texHeight;

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in a direct buffer in native byte order, since GLES20 vertex
        // pointers read that memory directly.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Builds the program; needs the GL context current. */
    public void init() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
    }

    public void tearDown() {
        GLES20.glDeleteProgram(program);
    }

    public void updateTextureSize(int width, int height) {
        texWidth = width;
        texHeight = height;
        computeOutputVertices();
    }

    public void updateViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        computeOutputVertices();
    }

    public void renderTexture(int texId) {
        // Binds the default framebuffer so the quad goes to the view, whatever framebuffer an
        // earlier effect pass left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // With blending off, the texture's pixels replace what is there instead of mixing with it.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
        GLES20.glEnableVertexAttribArray(posCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // Sampler unit 0 matches GL_TEXTURE0, made active above.
        GLES20.glUniform1i(texSamplerHandle, 0);
        // The clear leaves the bars outside the fitted quad black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Shrinks the quad on one axis so the texture keeps its aspect inside the view. */
    private void computeOutputVertices() {
        if (viewWidth == 0 || viewHeight == 0 || texWidth == 0 || texHeight == 0) {
            return;
        }
        // A value above 1 means the view is wider than the texture, so the quad is narrowed;
        // otherwise it is shortened. Example: a 1080x1920 view (0.5625) and a 4000x3000 texture
        // (1.333) give 0.421875, so y runs from -0.421875 to 0.421875 while x spans the full
        // width.
        float relativeAspect = ((float) viewWidth / viewHeight) / ((float) texWidth / texHeight);
        float x0;
        float y0;
        float x1;
        float y1;
        if (relativeAspect > 1f) {
            x0 = -1f / relativeAspect;
            y0 = -1f;
            x1 = 1f / relativeAspect;
            y1 = 1f;
        } else {
            x0 = -1f;
            y0 = -relativeAspect;
            x1 = 1f;
            y1 = relativeAspect;
        }
        // Overwrites the buffer in the corner order of POS_VERTICES and rewinds it, since put
        // leaves the position at the end.
        posVertices.put(new float[]{x0, y0, x1, y0, x0, y1, x1, y1}).position(0);
    }
}
