/*
 * Builds the freestyle aspect-ratio picker: each ratio button in the inflated layout gets an icon
 * and label and reports clicks to this pager. onClick maps the clicked view's id to a
 * width-to-height ratio and hands it to the activity's setCollageViewRatio. updateBtn then
 * recolors the old and new buttons and moves mSelectedView, which tracks the highlighted button.
 * The "original" button starts highlighted, and tapping the highlighted button again does nothing.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.utils.ViewUtils;
import com.lb.library.DisplayUtils;

public class FreestyleRatioPager extends BasePagerItem implements View.OnClickListener {

    /**
     * Held with the concrete activity type so setCollageViewRatio is reachable without a cast.
     */
    private FreeStyleActivity mActivity;
    /**
     * The highlighted button; onClick compares against it to ignore repeat taps.
     */
    private ViewGroup mSelectedView;

    public FreestyleRatioPager(FreeStyleActivity activity) {
        super(activity);
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_freestyle_ratio_pager, null);
        final LinearLayout selectedView = mContentView.findViewById(R.id.ratio_original);
        // Only the "original" and "screen" buttons take a string resource; the rest use literal
        // labels, some shared ("Post", "Cover") by buttons with different ids and ratios.
        ViewUtils.setupItem(selectedView, R.drawable.ic_ratio_original, R.string.ratio_original, this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_3_4), R.drawable.ic_ratio_3_4, "3:4", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_4_3), R.drawable.ic_ratio_4_3, "4:3", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_5_4), R.drawable.ic_ratio_5_4, "5:4", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_ig_1_1), R.drawable.ic_ratio_ig_1_1, "IG 1:1", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_ig_4_5), R.drawable.ic_ratio_ig_4_5, "IG 4:5", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_ins_story), R.drawable.ic_ratio_ins_story, "Ins Story", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_movie), R.drawable.ic_ratio_movie, "Movie", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_1_2), R.drawable.ic_ratio_1_2, "1:2", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_2_3), R.drawable.ic_ratio_2_3, "2:3", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_3_2), R.drawable.ic_ratio_3_2, "3:2", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_9_16), R.drawable.ic_ratio_9_16, "9:16", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_16_9), R.drawable.ic_ratio_16_9, "16:9", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_post_4_3), R.drawable.ic_ratio_post_4_3, "Post", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_cover_45_17), R.drawable.ic_ratio_cover_45_17, "Cover", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_post_2_3), R.drawable.ic_ratio_post_2_3, "Post", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_a4), R.drawable.ic_ratio_a4, "A4", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_a5), R.drawable.ic_ratio_a5, "A5", this);
        ViewUtils.setupItem(mContentView.findViewById(R.id.ratio_screen), R.drawable.ic_ratio_screen, R.string.ratio_screen, this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_cover_135_76), R.drawable.ic_ratio_cover_135_76, "Cover", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_post_2_1), R.drawable.ic_ratio_post_2_1, "Post", this);
        ViewUtils.setupTextItem(mContentView.findViewById(R.id.ratio_header_3_1), R.drawable.ic_ratio_header_3_1, "Header", this);

        // Null as the old view because nothing is highlighted yet, so only the "original" button
        // is colored.
        updateBtn(null, selectedView);
    }

    /**
     * Relies on each button's layout having the icon as child 0 and the label as child 1; the
     * casts fail otherwise.
     */
    private void updateBtn(ViewGroup oldView, ViewGroup newView) {
        if (oldView != null) {
            ((AppCompatImageView) oldView.getChildAt(0)).setColorFilter(-7434610);
            ((TextView) oldView.getChildAt(1)).setTextColor(-7434610);
        }
        if (newView != null) {
            int c = mActivity.getResources().getColor(R.color.activity_theme);
            ((AppCompatImageView) newView.getChildAt(0)).setColorFilter(c);
            ((TextView) newView.getChildAt(1)).setTextColor(c);
        }
        // Set last so mSelectedView always matches the button just colored, including null if null
        // is passed.
        mSelectedView = newView;
    }

    @Override
    public void onClick(View v) {
        // Prevents reapplying the same ratio and recoloring the same button.
        if (v == mSelectedView) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ratio_original) {
            // Passes -1 rather than a width-to-height ratio, a value no other button sends.
            mActivity.setCollageViewRatio(-1);
        } else if (id == R.id.ratio_3_4) {
            // Ratios are width over height with a float operand, e.g. 3f / 4 gives 0.75 where 3 /
            // 4 in integers would give 0.
            mActivity.setCollageViewRatio(3f / 4);
        } else if (id == R.id.ratio_4_3) {
            mActivity.setCollageViewRatio(4f / 3);
        } else if (id == R.id.ratio_5_4) {
            mActivity.setCollageViewRatio(5f / 4);
        } else if (id == R.id.ratio_ig_1_1) {
            mActivity.setCollageViewRatio(1f);
        } else if (id == R.id.ratio_ig_4_5) {
            mActivity.setCollageViewRatio(4f / 5);
        } else if (id == R.id.ratio_ins_story) {
            mActivity.setCollageViewRatio(0.56296295f);
        } else if (id == R.id.ratio_movie) {
            mActivity.setCollageViewRatio(2.3529413f);
        } else if (id == R.id.ratio_1_2) {
            mActivity.setCollageViewRatio(0.5f);
        } else if (id == R.id.ratio_2_3) {
            mActivity.setCollageViewRatio(2f / 3);
        } else if (id == R.id.ratio_3_2) {
            mActivity.setCollageViewRatio(3f / 2);
        } else if (id == R.id.ratio_9_16) {
            mActivity.setCollageViewRatio(9f / 16);
        } else if (id == R.id.ratio_16_9) {
            mActivity.setCollageViewRatio(16f / 9);
        } else if (id == R.id.ratio_post_4_3) {
            // Same value as the plain 4:3 button; only the button and label differ.
            mActivity.setCollageViewRatio(4f / 3);
        } else if (id == R.id.ratio_cover_45_17) {
            mActivity.setCollageViewRatio(2.6470587f);
        } else if (id == R.id.ratio_post_2_3) {
            mActivity.setCollageViewRatio(2f / 3);
        } else if (id == R.id.ratio_a4) {
            mActivity.setCollageViewRatio(0.7070707f);
        } else if (id == R.id.ratio_a5) {
            mActivity.setCollageViewRatio(74f / 105);
        } else if (id == R.id.ratio_screen) {
            // The cast happens before dividing so the result keeps its fraction, e.g. 1080 / 2340
            // gives about 0.46 instead of 0 in integer division.
            mActivity.setCollageViewRatio((float) DisplayUtils.getScreenWidth(mActivity) / DisplayUtils.getScreenHeight(mActivity));
        } else if (id == R.id.ratio_cover_135_76) {
            mActivity.setCollageViewRatio(1.7763158f);
        } else if (id == R.id.ratio_post_2_1) {
            mActivity.setCollageViewRatio(2f);
        } else if (id == R.id.ratio_header_3_1) {
            mActivity.setCollageViewRatio(3f);
        }
        // Reached for any id, even one matching no branch, so such a view would still be
        // highlighted; the cast assumes every registered view is a ViewGroup.
        updateBtn(mSelectedView, (ViewGroup) v);
    }
}
