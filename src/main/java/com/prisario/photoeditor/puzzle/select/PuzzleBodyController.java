/*
 * Drives the image grid of the picker: a four-column RecyclerView of album images, a title, and
 * back and menu buttons. Setting an album updates the title and reloads its images in the
 * background through LoadAlbumImagesTask, which receives this controller. In pick mode, tapping a
 * cell hands its path to the activity. Otherwise a tap adds the image to the selection kept by
 * PuzzleSelectController, and a preview button opens the pager at that image.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Executors;

import base.core.editor.AppUtils;
import photo.lib.core.widget.decoration.DividerDecoration;
import photo.filter.selfie.beauty.camera.R;
import android.widget.ImageView;
import base.common.util.helper.PuzzleSelectTracker;
import base.common.app.image.loader.ImageLoader;
import com.lb.library.DisplayUtils;

public class PuzzleBodyController implements View.OnClickListener {

    PuzzleSelectActivity mActivity;
    PuzzleSelectController mPuzzleSelectController;
    ContentResolver mContentResolver;
    PuzzleBodyAdapter mAdapter;
    AlbumInfo mPuzzleAlbum;
    /**
     * Holders read this when they are created. It is set before the adapter is built, so every
     * holder sees the final value.
     */
    boolean mPickImageAction;
    private TextView mTitleView;

    public PuzzleBodyController(PuzzleSelectActivity activity, View root, boolean pickImageAction) {
        mActivity = activity;
        mPickImageAction = pickImageAction;
        mPuzzleSelectController = new PuzzleSelectController(activity, root);
        if (pickImageAction) {
            // Pick mode returns a single image, so the selection tray is hidden.
            mPuzzleSelectController.hide();
        }
        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.puzzle_body_recycler);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PuzzleBodyAdapter(this, activity.getLayoutInflater());
        mContentResolver = activity.getContentResolver();

        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // The cell gap is 2 dp, converted to pixels for the screen's density.
        int spanSize = AppUtils.dpToPx(mActivity, 2.0f);
        mRecyclerView.addItemDecoration(new DividerDecoration(0, spanSize, 0));
        mRecyclerView.setAdapter(mAdapter);

        root.findViewById(R.id.puzzle_back).setOnClickListener(this);
        root.findViewById(R.id.puzzle_menu).setOnClickListener(this);
        mTitleView = (TextView) root.findViewById(R.id.puzzle_title);
    }

    public PuzzleSelectController getPuzzleSelectController() {
        return this.mPuzzleSelectController;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.puzzle_back) {
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.puzzle_menu) {
            mActivity.openDrawer();
        }
    }

    public void reloadAlbumImages() {
        // Reloads the current album, for example after the media store changes. Each call creates
        // its own cached thread pool.
        new LoadAlbumImagesTask(this, null).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * albumInfo must be non-null, since its name is read at once.
     */
    public void setPuzzleAlbum(AlbumInfo albumInfo) {
        this.mPuzzleAlbum = albumInfo;
        this.mTitleView.setText(albumInfo.albumName);
        new LoadAlbumImagesTask(this, null).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * One grid cell. It keeps the path it last bound so that clicks can act on it.
     */
    static class PuzzleBodyHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        final PuzzleBodyController owner;
        private ImageView mImage;
        private ImageView mPreview;
        private String mImagePath;

        PuzzleBodyHolder(PuzzleBodyController controller,
                View view) {
            super(view);
            owner = controller;
            mImage = (ImageView) view.findViewById(R.id.item_puzzle_body_image);
            mPreview = (ImageView) view.findViewById(R.id.item_puzzle_body_preview);
            view.setOnClickListener(this);
            if (controller.mPickImageAction) {
                // In pick mode the preview button is hidden and never gets a click listener.
                mPreview.setVisibility(View.GONE);
            } else {
                mPreview.setOnClickListener(this);
            }
        }

        void bindData(String imagePath) {
            mImagePath = imagePath;
            ImageLoader.loadImage(mImage, imagePath);
        }

        @Override
        public void onClick(View view) {
            if (view == mPreview) {
                // Passes the full item list and this cell's position so the pager opens on the
                // tapped image. The position can be NO_POSITION if the holder is no longer bound.
                owner.mActivity.openPhotoPager(owner.mAdapter.items,
                        getAdapterPosition());
            } else {
                if (owner.mPickImageAction) {
                    owner.mActivity.handleResult(mImagePath);
                    return;
                }
                // When the selection is full, a toast is shown and nothing is added. The tracker
                // counts only successful adds.
                if (owner.mPuzzleSelectController.getSelectImageHolder().isFull()) {
                    DisplayUtils.showToast(owner.mActivity, R.string.puzzle_select_overstep_tip);
                    return;
                }
                PuzzleSelectTracker.trackSelect();
                owner.mPuzzleSelectController.addSelectImage(mImagePath);
            }
        }
    }
}
