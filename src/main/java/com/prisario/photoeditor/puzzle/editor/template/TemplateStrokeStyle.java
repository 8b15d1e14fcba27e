/*
 * Tracks a collage stroke width in dp, maps it to one of four icons, converts it to pixels and
 * cycles it through 0, 4, 9 and 12.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;

import photo.filter.selfie.beauty.camera.R;

public class TemplateStrokeStyle {
    private int mStrokeType = 4;

    public int getStrokeDrawable() {
        if (mStrokeType == 0) {
            return R.drawable.vector_puzzle_stroke_none;
        }
        if (mStrokeType == 9) {
            return R.drawable.vector_puzzle_stroke_medium;
        }
        if (mStrokeType == 12) {
            return R.drawable.vector_puzzle_stroke_large;
        }
        // Any value other than 0, 9 or 12, including the default 4, shows the small icon.
        return R.drawable.vector_puzzle_stroke_small;
    }

    public int getStrokeWidth(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The value is in dp: type 9 at density 2.0 gives 18 px, and the cast drops any fraction.
        return (int) (mStrokeType * density);
    }

    public void setStrokeType(int strokeType) {
        this.mStrokeType = strokeType;
    }

    public int getStrokeType() {
        return mStrokeType;
    }

    public void cycleStrokeType() {
        if (mStrokeType == 0) {
            mStrokeType = 4;
        } else if (mStrokeType == 4) {
            mStrokeType = 9;
        } else {
            // 9 moves to 12; 12, or any value outside the cycle, wraps back to 0.
            mStrokeType = mStrokeType == 9 ? 12 : 0;
        }
    }
}
