package com.prisario.photoeditor.photoeditor.view.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A stroke's paint: a plain colour, or a bitmap laid over the photo as a shader (the mosaic, blur
 * and tile colours). Shader coordinates are photo pixels.
 */
public class DoodleColor implements com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleColor {
    private final int mColor;
    private final Bitmap mBitmap;
    private final Matrix mMatrix;
    private final Shader.TileMode mTileX;
    private final Shader.TileMode mTileY;
    /** Size of one shader pixel in photo pixels (the mosaic block size; 1 for a plain bitmap). */
    private float mScale = 1;

    public DoodleColor(int color) {
        mColor = color;
        mBitmap = null;
        mMatrix = null;
        mTileX = mTileY = null;
    }

    public DoodleColor(Bitmap bitmap) {
        this(bitmap, null, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public DoodleColor(Bitmap bitmap, Matrix matrix, Shader.TileMode tileX, Shader.TileMode tileY) {
        mColor = 0;
        mBitmap = bitmap;
        mMatrix = matrix == null ? null : new Matrix(matrix);
        mTileX = tileX;
        mTileY = tileY;
    }

    public void config(Paint paint) {
        if (mBitmap == null) {
            paint.setShader(null);
            paint.setColor(mColor);
            return;
        }
        BitmapShader shader = new BitmapShader(mBitmap, mTileX, mTileY);
        if (mMatrix != null) {
            shader.setLocalMatrix(mMatrix);
        }
        paint.setColor(0xFF000000);
        // Blocks keep hard edges: the shader is sampled without smoothing.
        paint.setFilterBitmap(false);
        paint.setShader(shader);
    }

    public int getColor() {
        return mColor;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }
}
