/*
 * Shows a row of aspect-ratio buttons and, on a tap, passes that ratio (width divided by height)
 * to the FitFragment and moves the highlight to the tapped button. The constructor inflates and
 * binds every button with this object as the shared click listener. Only one button is highlighted
 * at a time, tracked in mSelectedView. The caller adds the inflated layout to a container with
 * attach and can raise it later with bringToFront.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.utils.ViewUtils;
import com.lb.library.DisplayUtils;

public class FitRatioView implements View.OnClickListener {
    private PhotoEditorActivity mActivity;
    private View mLayoutRatio;
    /**
     * Button currently drawn in the primary color; updateBtn recolors it back on the next change,
     * so it must always equal the last newSelected passed in.
     */
    private ViewGroup mSelectedView;
    private FitFragment fitFragment;

    public FitRatioView(PhotoEditorActivity activity, FitFragment fitFragment) {
        this.mActivity = activity;
        this.fitFragment = fitFragment;
        // Inflated with no parent, so the root's layout attributes are not applied and the view
        // stays unattached until attach adds it.
        mLayoutRatio = activity.getLayoutInflater().inflate(R.layout.layout_fit_ratio, null);

        // The free-ratio button is hidden, so onClick has no branch for it.
        mLayoutRatio.findViewById(R.id.ratio_free).setVisibility(View.GONE);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_3_4), R.drawable.ic_ratio_3_4, "3:4", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_4_3), R.drawable.ic_ratio_4_3, "4:3", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_5_4), R.drawable.ic_ratio_5_4, "5:4", this);
        // Kept in a local so the constructor can highlight this item once all buttons are bound.
        LinearLayout layoutRatio1x1 = (LinearLayout) mLayoutRatio.findViewById(R.id.ratio_ig_1_1);
        ViewUtils.bindItem(layoutRatio1x1, R.drawable.ic_ratio_ig_1_1, "IG 1:1", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_ig_4_5), R.drawable.ic_ratio_ig_4_5, "IG 4:5", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_ins_story), R.drawable.ic_ratio_ins_story, "Ins Story", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_movie), R.drawable.ic_ratio_movie, "Movie", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_1_2), R.drawable.ic_ratio_1_2, "1:2", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_2_3), R.drawable.ic_ratio_2_3, "2:3", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_3_2), R.drawable.ic_ratio_3_2, "3:2", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_9_16), R.drawable.ic_ratio_9_16, "9:16", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_16_9), R.drawable.ic_ratio_16_9, "16:9", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_post_4_3), R.drawable.ic_ratio_post_4_3, "Post", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_cover_45_17), R.drawable.ic_ratio_cover_45_17, "Cover", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_post_2_3), R.drawable.ic_ratio_post_2_3, "Post", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_a4), R.drawable.ic_ratio_a4, "A4", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_a5), R.drawable.ic_ratio_a5, "A5", this);
        // Unlike the other items, this label comes from a string resource; its ratio is read from
        // the display only when it is tapped.
        ViewUtils.bindItemWithTextRes((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_screen), R.drawable.ic_ratio_screen, R.string.ratio_screen, this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_cover_1080_608), R.drawable.ic_ratio_cover_1080_608, "Cover", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_post_2_1), R.drawable.ic_ratio_post_2_1, "Post", this);
        ViewUtils.bindItem((LinearLayout) mLayoutRatio.findViewById(R.id.ratio_header_3_1), R.drawable.ic_ratio_header_3_1, "Header", this);
        // Only the highlight is set here; no ratio is sent to the fragment. The previous selection
        // is null because nothing is highlighted yet.
        updateBtn(null, layoutRatio1x1);
    }

    /**
     * Relies on each item having an AppCompatImageView as child 0 and a TextView as child 1; any
     * other layout makes the casts throw. Tapping the selected item again first resets it, then
     * recolors it, so it stays highlighted.
     */
    private void updateBtn(ViewGroup selected, ViewGroup newSelected) {
        if (selected != null) {
            ((AppCompatImageView) selected.getChildAt(0)).setColorFilter(-7434610);
            ((TextView) selected.getChildAt(1)).setTextColor(-7434610);
        }
        if (newSelected != null) {
            int color = mActivity.getResources().getColor(R.color.colorPrimary);
            ((AppCompatImageView) newSelected.getChildAt(0)).setColorFilter(color);
            ((TextView) newSelected.getChildAt(1)).setTextColor(color);
        }
        mSelectedView = newSelected;
    }

    /**
     * Must run before bringToFront, which can only reorder a view its parent already holds.
     */
    public void attach(FrameLayout parent) {
        parent.addView(mLayoutRatio);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(mLayoutRatio);
    }

    @Override
    public void onClick(View v) {
        // Each branch passes width over height as a float. The f suffix forces float division: 3 /
        // 2 would be the int 1, while 3 / 2f is 1.5.
        int id = v.getId();
        if (id == R.id.ratio_3_2) {
            fitFragment.setFitViewRatio(3 / 2f);
        } else if (id == R.id.ratio_9_16) {
            fitFragment.setFitViewRatio(9 / 16f);
        } else if (id == R.id.ratio_16_9) {
            fitFragment.setFitViewRatio(16 / 9f);
        } else if (id == R.id.ratio_3_4) {
            fitFragment.setFitViewRatio(3 / 4f);
        } else if (id == R.id.ratio_4_3) {
            fitFragment.setFitViewRatio(4 / 3f);
        } else if (id == R.id.ratio_a4) {
            // A4 is 210 / 297, about 0.707, and A5 is 37 / 52.5, about 0.705; both are portrait
            // ratios below 1.
            fitFragment.setFitViewRatio(210 / 297f);
        } else if (id == R.id.ratio_a5) {
            fitFragment.setFitViewRatio(37 / 52.5f);
        } else if (id == R.id.ratio_5_4) {
            fitFragment.setFitViewRatio(5 / 4f);
        } else if (id == R.id.ratio_post_4_3) {
            // Same value as the 4:3 button, and the 2:3 post below matches 2:3; they are separate
            // buttons, so only the highlight differs.
            fitFragment.setFitViewRatio(4 / 3f);
        } else if (id == R.id.ratio_post_2_3) {
            fitFragment.setFitViewRatio(2 / 3f);
        } else if (id == R.id.ratio_1_2) {
            fitFragment.setFitViewRatio(1 / 2f);
        } else if (id == R.id.ratio_2_3) {
            fitFragment.setFitViewRatio(2 / 3f);
        } else if (id == R.id.ratio_ig_1_1) {
            fitFragment.setFitViewRatio(1 / 1f);
        } else if (id == R.id.ratio_ig_4_5) {
            fitFragment.setFitViewRatio(4 / 5f);
        } else if (id == R.id.ratio_ins_story) {
            fitFragment.setFitViewRatio(152 / 270f);
        } else if (id == R.id.ratio_movie) {
            // Movie is 400 / 170, about 2.35 wide per unit of height.
            fitFragment.setFitViewRatio(400 / 170f);
        } else if (id == R.id.ratio_screen) {
            // Ratio of the device screen
            fitFragment.setFitViewRatio(DisplayUtils.getScreenWidth(mActivity, true) / (float) DisplayUtils.getScreenHeight(mActivity, true));
        } else if (id == R.id.ratio_cover_45_17) {
            fitFragment.setFitViewRatio(45 / 17f);
        } else if (id == R.id.ratio_cover_1080_608) {
            fitFragment.setFitViewRatio(1080 / 608f);
        } else if (id == R.id.ratio_post_2_1) {
            fitFragment.setFitViewRatio(2 / 1f);
        } else if (id == R.id.ratio_header_3_1) {
            fitFragment.setFitViewRatio(3 / 1f);
        }
        // Runs after every tap, so the highlight moves even when the id matches no branch and no
        // ratio is sent.
        updateBtn(mSelectedView, (ViewGroup) v);
    }
}
