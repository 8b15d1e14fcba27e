package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Executors;

import base.common.util.AppUtils;
import base.common.util.helper.decoration.GridSpacingDecoration;
import photo.filter.selfie.beauty.camera.R;

/**
 * Drives the photo grid for the current album, plus the back and drawer buttons. In pick mode the
 * multi-select tray is hidden.
 */
public class PuzzleBodyController implements View.OnClickListener {

    PuzzleSelectActivity mActivity;
    PuzzleSelectController mPuzzleSelectController;
    ContentResolver mContentResolver;
    PuzzleBodyAdapter mAdapter;
    AlbumInfo mPuzzleAlbum;
    boolean mPickImageAction;
    private TextView mTitleView;

    public PuzzleBodyController(PuzzleSelectActivity activity, View root, boolean pickImageAction) {
        mActivity = activity;
        mPickImageAction = pickImageAction;
        mPuzzleSelectController = new PuzzleSelectController(activity, root);
        if (pickImageAction) {
            // Pick mode returns a single image, so the selection tray is not shown.
            mPuzzleSelectController.hide();
        }
        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.puzzle_body_recycler);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PuzzleBodyAdapter(this, activity.getLayoutInflater());
        mContentResolver = activity.getContentResolver();

        // Four columns with 2dp spacing.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        int spanSize = AppUtils.dpToPx(mActivity, 2.0f);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(spanSize, 0));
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
        // Each load runs on its own new cached thread pool.
        new LoadAlbumImagesTask(this, null).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * albumInfo must be non-null. The title changes at once, while the images load in the
     * background.
     */
    public void setPuzzleAlbum(AlbumInfo albumInfo) {
        this.mPuzzleAlbum = albumInfo;
        this.mTitleView.setText(albumInfo.albumName);
        new LoadAlbumImagesTask(this, null).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }
}
