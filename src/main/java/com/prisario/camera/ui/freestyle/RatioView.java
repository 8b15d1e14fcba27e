package com.prisario.camera.ui.freestyle;

import android.view.View;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;
import com.prisario.photoeditor.ui.freestyle.FreestyleRatioPager;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The canvas ratio panel: it shows the ratio page (FreestyleRatioPager), whose taps come back
 * through FreeStyleActivity.setCollageViewRatio to setRatio, which fits the canvas at that
 * width / height ratio into the space between the bars.
 */
public class RatioView extends FreestyleFunctionView {

    public RatioView(FreeStyleActivity activity) {
        super(activity, R.string.ratio);
        mContent.addView(new FreestyleRatioPager(activity).getContentView());
    }

    /**
     * Fits the canvas at this ratio into the space: full height where the space is wider, else
     * full width. A negative ratio is the first photo's.
     */
    public void setRatio(float ratio) {
        if (ratio < 0) {
            FreeStyleView view = mFreeStyleActivity.findViewById(R.id.freestyle_view);
            List<PhotoSticker> photos = view.getPhotoStickers();
            ratio = photos.isEmpty() ? 1f : photos.get(0).getWidth() / (float) photos.get(0).getHeight();
        }
        View space = mFreeStyleActivity.findViewById(R.id.collage_space);
        int[] size = fit(space.getWidth(), space.getHeight(), ratio);
        mFreeStyleActivity.reDrawModelArea(size[0], size[1]);
    }

    /** The largest width x height of the ratio inside spaceWidth x spaceHeight, rounded. */
    static int[] fit(int spaceWidth, int spaceHeight, float ratio) {
        if (spaceWidth / (float) spaceHeight > ratio) {
            return new int[]{Math.round(spaceHeight * ratio), spaceHeight};
        }
        return new int[]{spaceWidth, Math.round(spaceWidth / ratio)};
    }
}
