/*
 * RecyclerView adapter for the album menu; each AlbumInfo in its list is bound to a
 * PuzzleMenuHolder built from the menu item layout.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class PuzzleMenuAdapter extends RecyclerView.Adapter {
    private List items;
    final PuzzleMenuController controller;
    private LayoutInflater inflater;

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PuzzleMenuController.PuzzleMenuHolder(controller, inflater.inflate(R.layout.item_puzzle_select_menu, parent, false));
    }

    /**
     * Items are cast to AlbumInfo, so the list given to setItems must hold only that type.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PuzzleMenuController.PuzzleMenuHolder) holder).bindData((AlbumInfo) items.get(position));
    }

    PuzzleMenuAdapter(PuzzleMenuController controller, LayoutInflater inflater) {
        this.controller = controller;
        this.inflater = inflater;
    }

    public int getItemCount() {
        // No list yet means zero rows.
        return items != null ? items.size() : 0;
    }

    void setItems(List items) {
        // Stores the list reference and redraws every row; LoadAlbumsTask supplies the list.
        this.items = items;
        notifyDataSetChanged();
    }
}
