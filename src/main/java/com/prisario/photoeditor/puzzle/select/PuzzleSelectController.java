/*
 * Manages the horizontal strip of images chosen for a puzzle and the button that starts the
 * editor. A SelectImageHolder stores the choices. Every add, remove, replace or clear changes it
 * first and then notifies PuzzleSelectAdapter, and setSelectCount refreshes the counter and the
 * start button from the adapter's count. Starting passes the ordered selection to PuzzleActivity
 * as parcelable SelectImage objects.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import photo.lib.core.view.ViewUtils;
import photo.lib.core.widget.decoration.DividerDecoration;
import base.common.app.image.loader.ImageLoader;

public class PuzzleSelectController implements View.OnClickListener {

    /**
     * setSelectCount counts through the adapter, so the adapter must report this holder's size.
     */
    SelectImageHolder mSelectImageHolder;
    private PuzzleSelectActivity mActivity;
    private RecyclerView mRecyclerView;
    private View mSelectContainer;
    private TextView mSelectCount;
    private View mSelectStart;
    PuzzleSelectAdapter mAdapter;

    public PuzzleSelectController(PuzzleSelectActivity activity, View root) {
        this.mActivity = activity;
        int marginSpacing = activity.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
        this.mSelectImageHolder = new SelectImageHolder();
        this.mRecyclerView = (RecyclerView) root.findViewById(R.id.puzzle_select_recycler);
        this.mSelectContainer = root.findViewById(R.id.puzzle_select_container);
        this.mSelectCount = (TextView) root.findViewById(R.id.puzzle_select_count);
        this.mSelectStart = root.findViewById(R.id.puzzle_select_view);
        this.mSelectStart.setOnClickListener(this);
        root.findViewById(R.id.puzzle_select_clear).setOnClickListener(this);
        // The same spacing is applied to all four sides of the start view.
        ViewUtils.applySpacing(this.mSelectStart, marginSpacing, marginSpacing, marginSpacing, marginSpacing);
        this.mAdapter = new PuzzleSelectAdapter(this,activity.getLayoutInflater());
        this.mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.addItemDecoration(new DividerDecoration(0, marginSpacing, 0));
        this.mRecyclerView.setAdapter(this.mAdapter);
        // The first call shows a count of 0 and leaves the start view dimmed and unclickable.
        setSelectCount();
    }

    final void setSelectCount() {
        // With 0 images the start view gets alpha 0.3 and takes no clicks; any positive count
        // gives full alpha and clicks.
        int count = this.mAdapter.getItemCount();
        this.mSelectCount.setText(this.mActivity.getString(R.string.puzzle_select_tip, new Object[]{Integer.valueOf(count)}));
        this.mSelectStart.setClickable(count > 0);
        this.mSelectStart.setAlpha(count > 0 ? 1.0f : 0.3f);
    }

    public void addSelectImage(String imagePath) {
        // The holder is updated before notifying, so getItemCount() - 1 is already the new item's
        // index; the strip then scrolls to it.
        this.mSelectImageHolder.add(imagePath);
        PuzzleSelectAdapter puzzleBodyController = this.mAdapter;
        puzzleBodyController.notifyItemInserted(puzzleBodyController.getItemCount() - 1);
        ((LinearLayoutManager) this.mRecyclerView.getLayoutManager()).scrollToPosition(this.mAdapter.getItemCount() - 1);
        setSelectCount();
    }

    public void addSelectImages(List<String> imagePaths) {
        // Start is taken before addAll, so the inserted range is the growth; 2 selected plus 3 new
        // gives start 2 and a range of 3.
        int startPosition = this.mAdapter.getItemCount();
        this.mSelectImageHolder.addAll(imagePaths);
        PuzzleSelectAdapter puzzleBodyController = this.mAdapter;
        puzzleBodyController.notifyItemRangeInserted(startPosition, puzzleBodyController.getItemCount() - startPosition);
        ((LinearLayoutManager) this.mRecyclerView.getLayoutManager()).scrollToPosition(this.mAdapter.getItemCount() - 1);
        setSelectCount();
    }

    public SelectImageHolder getSelectImageHolder() {
        return this.mSelectImageHolder;
    }

    public void hide() {
        this.mRecyclerView.setVisibility(View.GONE);
        this.mSelectContainer.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.puzzle_select_clear) {
            this.mSelectImageHolder.clear();
            this.mAdapter.notifyDataSetChanged();
            setSelectCount();
            return;
        }
        // Every view other than the clear button is treated as the start button, and an empty
        // selection makes it do nothing.
        if (this.mSelectImageHolder.size() <= 0) {
            return;
        }
        Intent intent = new Intent(this.mActivity, PuzzleActivity.class);
        ArrayList<SelectImage> listTheSelectImage = this.mSelectImageHolder.getItems();
        // Indexes are rewritten to strip order 0, 1, 2, and so on just before parceling, so the
        // editor receives each image's position.
        for (int i = 0; i < listTheSelectImage.size(); i++) {
            listTheSelectImage.get(i).index = i;
        }
        intent.putParcelableArrayListExtra("images", listTheSelectImage);
        // Save options come from the launching intent; a missing scale falls back to 1.0.
        if (this.mActivity.getIntent() != null) {
            intent.putExtra("save_dir", this.mActivity.getIntent().getStringExtra("save_dir"));
            intent.putExtra("save_image_scale", this.mActivity.getIntent().getFloatExtra("save_image_scale", 1.0f));
        }
        this.mRecyclerView.getContext().startActivity(intent);
    }

    /**
     * Removal and replacement both refresh every row, since no affected index is worked out here.
     */
    public void removeSelectImage(SelectImage selectImage) {
        this.mSelectImageHolder.remove(selectImage);
        this.mAdapter.notifyDataSetChanged();
        setSelectCount();
    }

    public void replaceSelectImage(SelectImage oldImage, String newPath) {
        this.mSelectImageHolder.setPath(oldImage, newPath);
        this.mAdapter.notifyDataSetChanged();
        setSelectCount();
    }

    /**
     * One thumbnail in the strip; its remove button deletes the image at the row's current adapter
     * position.
     */
    static class PuzzleBodyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final PuzzleSelectController selectController;
        private ImageView mImage;
        private ImageView mRemove;

        @Override
        public void onClick(View v) {
            // -1 means the row has no current position, as during a pending removal, so the click
            // is ignored rather than deleting the wrong image.
            if (getAdapterPosition() != -1) {
                PuzzleSelectAdapter puzzleBodyController = selectController.mAdapter;
                int adapterPosition = getAdapterPosition();
                // The position is read once, so the holder removal and the removal notice use the
                // same index.
                puzzleBodyController.controller.mSelectImageHolder.removeAt(adapterPosition);
                puzzleBodyController.notifyItemRemoved(adapterPosition);
                selectController.setSelectCount();
            }
        }

        PuzzleBodyHolder(PuzzleSelectController controller, View itemView) {
            super(itemView);
            this.selectController = controller;
            this.mImage = (ImageView) itemView.findViewById(R.id.item_puzzle_bottom_image);
            this.mRemove = (ImageView) itemView.findViewById(R.id.item_puzzle_bottom_remove);
            this.mRemove.setOnClickListener(this);
        }

        void bindData(String selectImagePath) {
            ImageLoader.loadImage(this.mImage, selectImagePath);
        }
    }
}
