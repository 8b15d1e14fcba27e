/*
 * Adapter for the selected-images strip: it creates one controller-bound holder per row and shows
 * the image path at each position. It reads the count and each path from the controller's
 * SelectImageHolder whenever the RecyclerView asks, so it keeps no copy of the list.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import photo.filter.selfie.beauty.camera.R;

/**
 * 拼接选择RecylerView的列表适配器
 */
class PuzzleSelectAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    final PuzzleSelectController controller;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the controller so its own code can reach the shared selection state.
        return new PuzzleSelectController.PuzzleBodyHolder(controller,inflater.inflate(R.layout.item_puzzle_select_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PuzzleSelectController.PuzzleBodyHolder puzzleBodyHolder = (PuzzleSelectController.PuzzleBodyHolder) holder;
        // The position indexes straight into the holder list, so it must be below the size that
        // getItemCount reported.
        puzzleBodyHolder.bindData(controller.mSelectImageHolder.getPath(position));
    }

    PuzzleSelectAdapter(PuzzleSelectController controller,LayoutInflater inflater) {
        this.controller = controller;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return controller.mSelectImageHolder.size();
    }


}
