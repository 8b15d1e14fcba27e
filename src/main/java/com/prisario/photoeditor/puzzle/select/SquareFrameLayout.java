/*
 * FrameLayout that keeps an aspect ratio set by XML attributes, deriving one side from the other
 * during measurement.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import photo.filter.selfie.beauty.camera.R;

public class SquareFrameLayout extends FrameLayout {
    public static int REFERENCE_HEIGHT = 1;
    public static int REFERENCE_WIDTH = 0;
    private float ratio = 1.0f;
    private int reference = REFERENCE_WIDTH;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SquareFrameLayout);
            // Attribute 0 is the ratio (default 1) and attribute 1 picks the reference side
            // (default width).
            this.ratio = t.getFloat(0, 1.0f);
            this.reference = t.getInt(1, REFERENCE_WIDTH);
            t.recycle();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.reference == REFERENCE_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // With the width as reference, height = width × ratio, truncated; width 300 and ratio
            // 0.75 give 225, and width 333 with ratio 0.5 gives 166.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) width) * this.ratio), 1073741824);
        } else if (this.reference == REFERENCE_HEIGHT) {
            // With the height as reference, width = height ÷ ratio, so height 400 and ratio 2 give
            // 200. Any other reference value leaves both specs unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(heightMeasureSpec)) / this.ratio), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
