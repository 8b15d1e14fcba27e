/*
 * Runs the blur-background panel of the collage editor, which lists candidate image paths and
 * renders the chosen one blurred behind the collage. attach shows the panel, snapshots the
 * collage's current background, path and blur progress, and reloads the list. A tap on a row, or a
 * picked gallery image arriving through onImagePickBack, loads that path through
 * BackgroundImageLoader with blur 0. Releasing the seek bar reloads the same path at the chosen
 * strength. mCurrentBackgroundIndex is shared by the panel and its adapter and holds the selected
 * adapter position, or -1; onBackPressed puts the snapshot back when path or progress changed.
 */
package com.prisario.camera.ui.collage;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.entity.CollagePhoto;
import com.prisario.camera.model.listener.OnBackPressListener;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.blur.BackgroundBlurCallback;
import com.prisario.camera.utils.blur.BlurOptions;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import photo.filter.selfie.beauty.camera.R;

public class BlurBackgroundView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        OnBackPressListener {
    private GridCollageActivity mActivity;
    private View mBgBlurLayout;
    private JigsawModelLayout mCollageView;
    private BackgroundView mBackgroundView;
    private FrameLayout mCollageParent;
    private BackgroundBlurAdapter mBackgroundBlurAdapter;
    private final AppCompatSeekBar mBlurSeekBar;
    /**
     * Adapter position of the highlighted row, one more than its index in the item list because
     * position 0 is the gallery picker; -1 when the collage background is not in the list.
     */
    private int mCurrentBackgroundIndex;
    private Object resetBackground;
    private String resetBackgroundPath;// 重置将背景路径改为原来路径
    private int resetBackgroundBlurProgress;

    public BlurBackgroundView(GridCollageActivity activity, JigsawModelLayout collageView,
                              BackgroundView backgroundView) {
        this.mActivity = activity;
        this.mCollageView = collageView;
        this.mBackgroundView = backgroundView;
        mCollageParent = mActivity.findViewById(R.id.collage_parent);
        mBgBlurLayout = mActivity.getLayoutInflater().inflate(R.layout.collage_bg_blur_layout, null);
        // Returning true consumes every touch on the panel, so taps on its empty areas do not
        // reach the views beneath it.
        mBgBlurLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mBgBlurLayout.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mBgBlurLayout.findViewById(R.id.ok_btn).setOnClickListener(this);
        RecyclerView backgroundRecyclerView = mBgBlurLayout.findViewById(R.id.blur_photo_recyclerView);
        backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The 4dp spacing is converted to pixels for the current screen density.
        int i = DisplayUtils.dpToPx(activity, 4f);
        backgroundRecyclerView.addItemDecoration(new SpaceItemDecoration(i, true, false));
        mBackgroundBlurAdapter = new BackgroundBlurAdapter();
        backgroundRecyclerView.setAdapter(mBackgroundBlurAdapter);

        mBlurSeekBar = mBgBlurLayout.findViewById(R.id.blur_seek_bar);
        mBlurSeekBar.setOnSeekBarChangeListener(this);

    }

    public void attach(ThreeLevelMenuView threeLevelMenuView) {
        threeLevelMenuView.showMenu(this, mBgBlurLayout);

        // 这里需要重置背景
        resetBackground = mCollageView.getBackgroundObj();
        // A Bitmap background is snapshot through Bitmap.createBitmap; any other background object
        // is kept as the same reference.
        if (resetBackground instanceof Bitmap) {
            resetBackground = Bitmap.createBitmap((Bitmap) resetBackground);// 重置为这一份拷贝值
        }
        resetBackgroundPath = mCollageView.getBackgroundImagePath();
        resetBackgroundBlurProgress = mCollageView.getBackgroundBlurProgress();

        // Reloading recomputes mCurrentBackgroundIndex from the collage's current path, so it must
        // run after the snapshot is taken.
        mBackgroundBlurAdapter.reloadItems();
    }

    @Override
    public void onBackPressed() {
        // Restores only when the path or the blur progress differs from the snapshot. The seek bar
        // is reset as well, so reopening the panel shows the restored strength.
        if (!resetBackgroundPath.equals(mCollageView.getBackgroundImagePath())
                || resetBackgroundBlurProgress != mCollageView.getBackgroundBlurProgress()) {  //背景发生了改变, 回退之后再进入, 并不能引起变化
            mCollageView.setBackgroundObj(resetBackground);
            mCollageView.setBackgroundImagePath(resetBackgroundPath);
            mCollageView.setBackgroundBlurProgress(resetBackgroundBlurProgress);
            mBlurSeekBar.setProgress(resetBackgroundBlurProgress);
        }
        mBackgroundView.setNoneBorder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // Moving the snapshot to the current values means a later onBackPressed here sees
                // no difference and keeps the new background.
                resetBackgroundPath = mCollageView.getBackgroundImagePath();
                resetBackgroundBlurProgress = mCollageView.getBackgroundBlurProgress();
                // fall through: confirming also closes the menu
            case R.id.cancel_btn:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Handles an image returned from the gallery picker. The picked path either becomes a new
     * first row or selects the existing row for that path. Nothing happens when it is already the
     * highlighted row.
     */
    public void onImagePickBack(String imagePath) {
        int position = mBackgroundBlurAdapter.items.indexOf(imagePath);
        if (position < 0) { // 不存在
            // The old highlight is redrawn before the insert, while its position is still valid.
            int old = mCurrentBackgroundIndex;
            if (old >= 0) {
                mBackgroundBlurAdapter.notifyItemChanged(old);
            }
            // addItem inserts at list index 0, which is adapter position 1. When that row binds,
            // it matches this index and shows the seek bar.
            mCurrentBackgroundIndex = 1;
            mBackgroundBlurAdapter.addItem(imagePath);

            mCollageView.setBackgroundImagePath(imagePath);
            mCollageView.setBackgroundBlurProgress(0);
            BackgroundImageLoader.loadBlurred(mActivity, new BlurOptions(0, mActivity.getRsBlur()), imagePath, new BackgroundBlurCallback(mCollageView));


        } else if (position + 1 != mCurrentBackgroundIndex) { // 存在
            // List index to adapter position; for example, a path at index 2 is shown at position
            // 3.
            int currentPosition = position + 1;

            mCollageView.setBackgroundImagePath(imagePath);
            mCollageView.setBackgroundBlurProgress(0);
            BackgroundImageLoader.loadBlurred(mActivity, new BlurOptions(0, mActivity.getRsBlur()), imagePath, new BackgroundBlurCallback(mCollageView));
            int old = mCurrentBackgroundIndex;
            if (old >= 0) {
                mBackgroundBlurAdapter.notifyItemChanged(old);
            }
            mCurrentBackgroundIndex = currentPosition;
            mBackgroundBlurAdapter.notifyItemChanged(currentPosition);
            mBlurSeekBar.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // Each new selection starts unblurred, so the bar returns to 0 to match the progress of 0
        // stored on the collage.
        mBlurSeekBar.setProgress(0);
    }

    /**
     * Left empty, so dragging the bar changes nothing until the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The blur is redone only for a Bitmap background with a non-empty path, because it is
        // recomputed from the image file, not from the bitmap on screen.
        if (mCollageView.getBackgroundObj() instanceof Bitmap) {
            String backgroundPath = mCollageView.getBackgroundImagePath();
            if (!TextUtils.isEmpty(backgroundPath)) {
                float progress = seekBar.getProgress();
                // The radius is a tenth of the bar value as a float; for example, progress 55
                // gives 5.5. The collage stores the raw 55.
                BackgroundImageLoader.loadBlurred(mActivity, new BlurOptions(progress / 10, mActivity.getRsBlur()), backgroundPath, new BackgroundBlurCallback(mCollageView));
                mCollageView.setBackgroundBlurProgress(seekBar.getProgress());
            }
        }
    }

    /**
     * One row of the list: either the gallery-picker cell or a thumbnail of a candidate
     * background.
     */
    class BackgroundBlurHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView mImageIcon, mProgressIcon;

        BackgroundBlurHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mProgressIcon = itemView.findViewById(R.id.progress_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            // A null path marks the picker cell at position 0. It shows a padded gallery icon on
            // the item background color and never shows the selection mark.
            if (path == null) {
                int i = DisplayUtils.dpToPx(mActivity, 13f);
                mImageIcon.setPadding(i, i, i, i);
                mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageIcon.setBackgroundColor(mActivity.getResources().getColor(R.color.item_background_color));
                mImageIcon.setImageResource(R.drawable.vector_pick_image_from_gallery);
                mProgressIcon.setVisibility(View.GONE);
            } else {
                mImageIcon.setPadding(0, 0, 0, 0);
                // The selected row shows its mark and reveals the seek bar. It also clears any
                // foreground on the collage parent, such as the border ColorBackgroundView sets
                // for its first color.
                if (mCurrentBackgroundIndex == getAdapterPosition()) {
                    mProgressIcon.setVisibility(View.VISIBLE);
                    mBlurSeekBar.setVisibility(View.VISIBLE);
                    if (mCollageParent.getForeground() != null) {
                        mCollageParent.setForeground(null);
                    }
                } else {
                    mProgressIcon.setVisibility(View.GONE);
                }
                mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageIcon.setBackground(null);
                BackgroundImageLoader.loadThumbnail(mActivity, path, mImageIcon);
            }
        }

        @Override
        public void onClick(View view) {
            int i = getAdapterPosition();
            // Position 0 opens the image picker with request code 6. The picked path comes back
            // through onImagePickBack.
            if (i == 0) {
                ActivityLauncher.pickImage(mActivity, 6);
                return;
            }
            // Adapter position i maps to list index i - 1. Choosing the path that is already the
            // background does nothing.
            String imagePath = mBackgroundBlurAdapter.getItems().get(i - 1);
            if (imagePath.equals(mCollageView.getBackgroundImagePath())) {
                return;
            }

            mCollageView.setBackgroundImagePath(imagePath);
            mCollageView.setBackgroundBlurProgress(0);
            BackgroundImageLoader.loadBlurred(mActivity, new BlurOptions(0, mActivity.getRsBlur()), imagePath, new BackgroundBlurCallback(mCollageView));


            // The old highlight is redrawn before the index moves; a -1 index has no row to
            // redraw.
            int old = mCurrentBackgroundIndex;
            if (old >= 0) {
                mBackgroundBlurAdapter.notifyItemChanged(old);
            }
            mCurrentBackgroundIndex = getAdapterPosition();
            mBackgroundBlurAdapter.notifyItemChanged(mCurrentBackgroundIndex);
            // 设置SeekBar可见
            mBlurSeekBar.setVisibility(View.VISIBLE);
            mBlurSeekBar.setProgress(0);


        }
    }

    private class BackgroundBlurAdapter extends RecyclerView.Adapter {

        private List<String> items = new ArrayList<>();

        BackgroundBlurAdapter() {

        }

        public BackgroundBlurHolder createHolder(ViewGroup parent, int viewType) {
            return new BackgroundBlurHolder(mActivity.getLayoutInflater().inflate(R.layout.blur_background_itemview,
                    parent, false));
        }

        /**
         * Rebuilds the list from the activity's extra blur pictures and the collage's photo paths.
         * The HashSet removes duplicates, and the list follows its iteration order, not the order
         * the sources were added.
         */
        public void reloadItems() {
            items.clear();
            Set<String> paths = new HashSet<>();
            List<CollagePhoto> imagePaths = mCollageView.getImagePaths();
            // 源头增加模糊背景图片
            ArrayList<String> backgroundBlurPictures = mActivity.getBackgroundBlurPictures();
            if (backgroundBlurPictures != null) {
                paths.addAll(backgroundBlurPictures);
            }
            for (CollagePhoto collagePhoto : imagePaths) {
                paths.add(collagePhoto.getPath());
            }
            items.addAll(paths);
            // Found indices are shifted by one for the picker cell, while -1 stays -1.
            mCurrentBackgroundIndex = items.indexOf(mCollageView.getBackgroundImagePath());
            if (mCurrentBackgroundIndex >= 0) {
                mCurrentBackgroundIndex++;
            }
            // 如果初始化刚开始为-1,再点击图片设置背景时,默认先隐藏SeekBar,在bind中,依据index判断,如果点击事件设置背景,则显现出来
            mBlurSeekBar.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        public void bindHolder(BackgroundBlurHolder holder, int position) {
            // Position 0 binds null for the picker cell; every other position binds items[position
            // - 1].
            holder.bind(position > 0 ? items.get(position - 1) : null);
        }

        void addItem(String imagePath) {
            items.add(0, imagePath);
            notifyItemInserted(1);
        }

        public List<String> getItems() {
            return items;
        }

        @Override
        public int getItemCount() {
            // One extra row is counted for the picker cell at position 0.
            return items != null ? items.size() + 1 : 1;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BackgroundBlurHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
