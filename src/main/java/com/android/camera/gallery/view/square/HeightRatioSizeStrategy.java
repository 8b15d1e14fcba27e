/*
 * Keeps the given width and sets the height to width times ratio, both exact. For example, 400
 * with ratio 1.5 gives 400 by 600. A ratio of zero or less falls back to 1.
 */
package com.android.camera.gallery.view.square;

import android.view.View;

public class HeightRatioSizeStrategy implements SizeStrategy {

    private float ratio;

    public HeightRatioSizeStrategy(float ratio) {
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (widthMeasureSpec * ratio), View.MeasureSpec.EXACTLY),
        };
    }

}
