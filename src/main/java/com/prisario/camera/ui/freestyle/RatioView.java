package com.prisario.camera.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;

import com.lb.library.DisplayUtils;
import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The canvas ratio panel (the ratios of the photo editor's FreestyleRatioPager): a tap fits the
 * canvas at that width / height ratio into the space between the bars. "Original" is the ratio
 * of the first photo; "Screen" the screen's.
 */
public class RatioView extends FreestyleFunctionView {
    static final String[] NAMES = {"Original", "1:1", "3:4", "4:3", "5:4", "4:5", "Story", "Movie", "1:2",
            "2:3", "3:2", "9:16", "16:9", "Cover", "A4", "A5", "Screen", "2:1", "3:1"};
    static final float[] RATIOS = {-1f, 1f, 3f / 4, 4f / 3, 5f / 4, 4f / 5, 0.56296295f, 2.3529413f, 0.5f,
            2f / 3, 3f / 2, 9f / 16, 16f / 9, 2.6470587f, 0.7070707f, 74f / 105, 0f, 2f, 3f};

    private final LinearLayout mList;
    private int mSelected = -1;

    public RatioView(FreeStyleActivity activity) {
        super(activity, R.string.ratio);
        mFreeStyleActivity.getLayoutInflater().inflate(R.layout.layout_freestyle_choice_row, mContent, true);
        mList = mContent.findViewById(R.id.freestyle_choice_list);
        for (int i = 0; i < NAMES.length; i++) {
            mList.addView(createItem(mList, i, NAMES[i]));
        }
    }

    /** The width / height ratio of the i-th choice: -1 original, 0 the screen's. */
    float ratioOf(int index) {
        float ratio = RATIOS[index];
        if (ratio < 0) {
            FreeStyleView view = mFreeStyleActivity.findViewById(R.id.freestyle_view);
            List<PhotoSticker> photos = view.getPhotoStickers();
            ratio = photos.isEmpty() ? 1f : photos.get(0).getWidth() / (float) photos.get(0).getHeight();
        } else if (ratio == 0) {
            ratio = DisplayUtils.getScreenWidth(mFreeStyleActivity) / (float) DisplayUtils.getScreenHeight(mFreeStyleActivity);
        }
        return ratio;
    }

    @Override
    protected void onItemClick(int index) {
        if (index == mSelected) {
            return;
        }
        setRatio(ratioOf(index));
        for (int i = 0; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setSelected(i == index);
        }
        mSelected = index;
    }

    /** Fits the canvas at this ratio into the space: full height where the space is wider, else full width. */
    public void setRatio(float ratio) {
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
