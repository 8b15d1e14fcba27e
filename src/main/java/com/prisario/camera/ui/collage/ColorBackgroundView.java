/*
 * Runs the solid-color background panel of the collage editor. It shows a row of colors from a
 * resource array and marks the selected one. attach shows the panel, snapshots the collage's
 * background object, path and blur progress, finds the matching color, and scrolls to it once laid
 * out. A tap clears the image path and blur progress and sets the color. The first color also puts
 * a border drawable in front of the collage parent. currentColorIndex is shared with the holders,
 * which use it to show the check mark.
 */
package com.prisario.camera.ui.collage;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.model.listener.OnBackPressListener;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.faceunity.utils.CenterLayoutManager;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class ColorBackgroundView implements View.OnClickListener, OnBackPressListener {

    private FrameLayout mCollageParent;
    private JigsawModelLayout mCollageView;
    private GridCollageActivity mActivity;
    private View mBgColorLayout;
    private RecyclerView mColorRecyclerView;
    private ColorAdapter mColorAdapter;
    private int[] colors;
    /**
     * Index into colors of the marked color, or -1 when the background matches none of them.
     */
    private int currentColorIndex;
    private Object resetBackground;
    private int resetBackgroundBlurProgress;
    private String resetBackgroundPath;// 重置将背景路径改为原来路径
    private BackgroundView mBackgroundView;
    private CenterLayoutManager centerLayoutManager;

    public ColorBackgroundView(GridCollageActivity activity, JigsawModelLayout collageView,
                               BackgroundView backgroundView) {
        this.mActivity = activity;
        this.mCollageView = collageView;
        this.mBackgroundView = backgroundView;
        mCollageParent = mActivity.findViewById(R.id.collage_parent);
        mBgColorLayout = mActivity.getLayoutInflater().inflate(R.layout.collage_bg_color_layout, null);
        // Returning true consumes every touch on the panel, so taps on its empty areas do not
        // reach the views beneath it.
        mBgColorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mBgColorLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mBgColorLayout.findViewById(R.id.ok_btn).setOnClickListener(this);

        mColorRecyclerView = mBgColorLayout.findViewById(R.id.color_recyclerView);
        // Position i in the list always shows colors[i], so the item count is the array length.
        colors = activity.getResources().getIntArray(R.array.photoeditor_text_sticker_color_picker_colors);
        int i = DisplayUtils.dpToPx(activity, 16f);
        mColorRecyclerView.setHasFixedSize(true);
        mColorRecyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, i, i));
        centerLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mColorRecyclerView.setLayoutManager(centerLayoutManager);
        mColorAdapter = new ColorAdapter();
        mColorRecyclerView.setAdapter(mColorAdapter);
    }

    public void attach(final ThreeLevelMenuView threeLevelMenuView) {
        threeLevelMenuView.showMenu(this, mBgColorLayout);

        // 这里需要重置背景
        resetBackground = mCollageView.getBackgroundObj();
        resetBackgroundPath = mCollageView.getBackgroundImagePath();
        resetBackgroundBlurProgress = mCollageView.getBackgroundBlurProgress();

        currentColorIndex = -1;
        // Only an Integer background can match a color. The loop does not stop at the first match,
        // so with repeated colors the last equal index wins.
        if (resetBackground instanceof Integer) {
            for (int i = 0; i < colors.length; i++) {
                if ((int) resetBackground == colors[i]) {
                    currentColorIndex = i;
                }
            }
        }
        mColorAdapter.refreshAll();
        // 打开界面若恰好是当前颜色选中的位置,则滚动到指定位置
        mColorRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (currentColorIndex != -1) {
                    centerLayoutManager.smoothScrollToPosition(mColorRecyclerView,
                            new RecyclerView.State(), currentColorIndex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Restores when the current background object is a different reference from the snapshot,
        // putting back the path and blur progress with it.
        if (resetBackground != mCollageView.getBackgroundObj()) { //背景发生了改变, 回退之后再进入,并不能引起变化
            mCollageView.setBackgroundObj(resetBackground);
            mCollageView.setBackgroundImagePath(resetBackgroundPath);
            mCollageView.setBackgroundBlurProgress(resetBackgroundBlurProgress);
        }
        mBackgroundView.setNoneBorder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // The current background becomes the snapshot, so a following onBackPressed here
                // compares against the confirmed choice.
                resetBackground = mCollageView.getBackgroundObj();
                // fall through: confirming also closes the menu
            case R.id.cancel_btn:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivSelect;

        public ColorHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            View view = this.itemView;
            // Position 0 is drawn with a transparency pattern instead of its array color, though a
            // tap still applies colors[0].
            if (position == 0) {
                view.setBackgroundResource(R.drawable.vector_color_transparent);
            } else {
                view.setBackgroundColor(colors[position]);
            }
            refreshCheckState(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The path is cleared and progress zeroed first, so the blur panel's seek bar handler
            // finds no path and the blur panel no longer sees its image as the background.
            mCollageView.setBackgroundImagePath("");
            mCollageView.setBackgroundBlurProgress(0);
            mCollageView.setBackgroundColor(colors[position]);

            // Only the first color gets the border foreground, which keeps a transparent
            // background's edge visible. Any other color removes the border.
            if (position == 0) {
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.none_background_border);
                mCollageParent.setForeground(drawable);
            } else {
                if (mCollageParent.getForeground() != null) {
                    mCollageParent.setForeground(null);
                }
            }

            currentColorIndex = position;
            // Every row is refreshed with a payload, so only check marks update and colors are not
            // rebound.
            mColorAdapter.refreshAll();
        }

        public void refreshCheckState(int position) {
            boolean isSelected = currentColorIndex == position;
            ivSelect.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

    }

    private class ColorAdapter extends RecyclerView.Adapter {

        private void refreshAll() {
            // The "check" payload routes each rebind to bindHolderWithPayload, which refreshes
            // only the check mark.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public ColorHolder createHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(mActivity).inflate(R.layout.color_item, parent, false));
        }

        public void bindHolder(ColorHolder holder, int position) {
            holder.bind(position);
        }

        public void bindHolderWithPayload(ColorHolder holder, int position, List<Object> payloads) {
            // With no payload, the superclass call falls through to the full onBindViewHolder,
            // which repaints the color too.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState(position);
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ColorHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindHolderWithPayload((ColorHolder) holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
