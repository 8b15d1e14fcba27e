/*
 * Keeps the given height and sets the width to height times ratio, both exact. For example, 300
 * with ratio 2 gives 600 by 300. A ratio of zero or less falls back to 1.
 */
package com.android.camera.gallery.view.square;

import android.view.View;

public class WidthRatioSizeStrategy implements SizeStrategy {

    private float ratio;

    public WidthRatioSizeStrategy(float ratio) {
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        return new int[]{
                View.MeasureSpec.makeMeasureSpec((int) (heightMeasureSpec * ratio), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.EXACTLY),
        };
    }

}
