/*
 * Builds a pager page of aspect-ratio buttons for the collage editor and resizes the collage view
 * when one is tapped. Each button's ratio is width divided by height. setCollageViewRatio fits
 * that shape into the screen width and the activity's collage space height, then passes the pixel
 * size to the activity. updateBtn keeps one button tinted in the theme color and stores it in
 * mSelectedView, which onClick uses to ignore repeat taps. The page starts with the IG 1:1 button
 * highlighted, but no size is applied until a button is tapped.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.ViewUtils;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.lb.library.DisplayUtils;

public class CollageRatioPager extends BasePagerItem implements View.OnClickListener {
    private CollageActivity mActivity;
    private CollageParentView mCollageParent;
    /**
     * The tinted button; onClick compares taps against it by identity.
     */
    private ViewGroup mSelectedView;

    public CollageRatioPager(CollageActivity activity) {
        super(activity);
        mActivity = activity;
        mCollageParent = activity.findViewById(R.id.collage_parent);
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_collage_ratio, null);
        // The original-ratio option is hidden on this page.
        mContentView.findViewById(R.id.ratio_original).setVisibility(View.GONE);
        // Each item is given this class as its click listener, so every tap lands in onClick.
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_3_4), R.drawable.ic_ratio_3_4, "3:4", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_4_3), R.drawable.ic_ratio_4_3, "4:3", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_5_4), R.drawable.ic_ratio_5_4, "5:4", this);
        LinearLayout btnSquare = mContentView.findViewById(R.id.ratio_ig_1_1);
        ViewUtils.initRatioItem(btnSquare, R.drawable.ic_ratio_ig_1_1, "IG 1:1", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_ig_4_5), R.drawable.ic_ratio_ig_4_5, "IG 4:5", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_ins_story), R.drawable.ic_ratio_ins_story, "Ins Story", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_movie), R.drawable.ic_ratio_movie, "Movie", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_1_2), R.drawable.ic_ratio_1_2, "1:2", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_2_3), R.drawable.ic_ratio_2_3, "2:3", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_3_2), R.drawable.ic_ratio_3_2, "3:2", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_9_16), R.drawable.ic_ratio_9_16, "9:16", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_16_9), R.drawable.ic_ratio_16_9, "16:9", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_post_4_3), R.drawable.ic_ratio_post_4_3, "Post", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_cover_wide), R.drawable.ic_ratio_cover_wide, "Cover", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_post_2_3), R.drawable.ic_ratio_post_2_3, "Post", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_a4), R.drawable.ic_ratio_a4, "A4", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_a5), R.drawable.ic_ratio_a5, "A5", this);
        // This item takes a string resource for its label instead of a literal.
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_screen), R.drawable.ic_ratio_screen, R.string.screen, this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_cover), R.drawable.ic_ratio_cover, "Cover", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_post_2_1), R.drawable.ic_ratio_post_2_1, "Post", this);
        ViewUtils.initRatioItem((LinearLayout) mContentView.findViewById(R.id.ratio_header), R.drawable.ic_ratio_header, "Header", this);
        // Only tints the square button; nothing is resized here.
        updateBtn(null, btnSquare);
    }

    private void setCollageViewRatio(float ratio) {
        int width, height;
        // Compares the wanted ratio with the ratio of the available area. A wider shape is limited
        // by the screen width, and a taller or equal shape by the space height. With width 1080
        // and space height 1200 the threshold is 0.9. A 16:9 ratio then gives width 1080 and
        // height 1080 / 1.778 + 0.5 = 608, while 3:4 gives height 1200 and width 900.
        if (ratio > (float) DisplayUtils.getScreenWidth(mActivity) / mActivity.getCollageSpaceHeight()) {
            width = DisplayUtils.getScreenWidth(mActivity);
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            height = (int) (DisplayUtils.getScreenWidth(mActivity) / ratio + 0.5f);
        } else {
            height = mActivity.getCollageSpaceHeight();
            width = (int) (mActivity.getCollageSpaceHeight() * ratio + 0.5f);
        }
        mActivity.setCollageViewSize(width, height, false);
    }

    private void updateBtn(ViewGroup unselectView, ViewGroup selectView) {
        // Null on the first call, when no button was selected yet. Each item must hold an image
        // view as child 0 and a text view as child 1, or the casts below fail.
        if (unselectView != null) {
            ((AppCompatImageView) unselectView.getChildAt(0)).setColorFilter(0xff8E8E8E);
            ((TextView) unselectView.getChildAt(1)).setTextColor(0xff8E8E8E);
        }
        if (selectView != null) {
            // The theme color is resolved from resources on each call.
            int color = mActivity.getResources().getColor(R.color.theme_color);
            ((AppCompatImageView) selectView.getChildAt(0)).setColorFilter(color);
            ((TextView) selectView.getChildAt(1)).setTextColor(color);
        }
        // Stored so the next call can return this button to the gray tint.
        mSelectedView = selectView;
    }

    @Override
    public void onClick(View v) {
        // Tapping the highlighted ratio again skips both resizing and recoloring.
        if (v == mSelectedView) {
            return;
        }
        // Each branch sets a width-to-height ratio: values below 1 give portrait shapes and values
        // above 1 give landscape shapes.
        float ratio;
        int id = v.getId();
        if (id == R.id.ratio_3_4) {
            ratio = 0.75f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_4_3) {
            ratio = 4 / 3f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_5_4) {
            ratio = 5 / 4f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_ig_1_1) {
            ratio = 1;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_ig_4_5) {
            ratio = 4 / 5f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_ins_story) {
            ratio = 0.56296295f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_movie) {
            // 320 / 136 is about 2.35, a wide shape.
            ratio = (320 / 136f);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_1_2) {
            ratio = 0.5f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_2_3) {
            ratio = 2 / 3f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_3_2) {
            ratio = 1.5f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_9_16) {
            ratio = 9 / 16f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_16_9) {
            ratio = 16 / 9f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_post_4_3) {
            ratio = 4 / 3f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_cover_wide) {
            ratio = 2.6470587f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_post_2_3) {
            ratio = (600 / 900f);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_a4) {
            ratio = 0.7070707f;
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_a5) {
            // 148 / 210 is about 0.705.
            ratio = (148 / 210f);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_screen) {
            // Uses the display's own width-to-height ratio, so the collage takes the screen's
            // shape.
            ratio = DisplayUtils.getDisplayWidth(mActivity, true) / (float) DisplayUtils.getDisplayHeight(mActivity, true);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_cover) {
            ratio = (108 / 60.8f);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_post_2_1) {
            // 600 / 900 * 3 evaluates to 2.0, twice as wide as it is tall.
            ratio = (600 / 900f * 3);
            setCollageViewRatio(ratio);
        } else if (id == R.id.ratio_header) {
            ratio = 3f;
            setCollageViewRatio(ratio);
        }
        // v is cast to ViewGroup, so every ratio item must be a layout whose children follow the
        // image-then-text order.
        updateBtn(mSelectedView, (ViewGroup) v);
    }
}
