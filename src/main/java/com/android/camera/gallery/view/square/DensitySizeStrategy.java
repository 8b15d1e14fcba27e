/*
 * Square sizing strategy. It takes the smaller input, converts it to dp, and scales it by 0.95
 * below 240 dp, by 0.8 below 300 dp, or by largeScale otherwise.
 */
package com.android.camera.gallery.view.square;

import android.view.View;

import com.android.camera.app.CameraApp;

public class DensitySizeStrategy implements SizeStrategy {

    private float largeScale;

    public DensitySizeStrategy(float largeScale) {
        this.largeScale = largeScale <= 0 ? 1 : largeScale;
    }

    @Override
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // The inputs are used as raw pixels, not decoded MeasureSpecs. For example, 900 px at
        // density 3 is 300 dp, which selects largeScale.
        int size = Math.min(widthMeasureSpec, heightMeasureSpec);

        float density = CameraApp.appContext.getResources().getDisplayMetrics().density;
        float dpWidth = size / density;

        float targetSize = size;
        if (dpWidth < 240) {
            targetSize *= 0.95f;
        } else if (dpWidth < 300) {
            targetSize *= 0.8f;
        } else {
            targetSize *= largeScale;
        }

        return new int[]{
                View.MeasureSpec.makeMeasureSpec((int) targetSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) targetSize, View.MeasureSpec.EXACTLY),
        };
    }

}
