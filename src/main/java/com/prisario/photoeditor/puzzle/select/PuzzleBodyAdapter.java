/*
 * RecyclerView adapter over a list of image path strings, each bound to a
 * PuzzleBodyController.PuzzleBodyHolder inflated from the body item layout.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class PuzzleBodyAdapter extends RecyclerView.Adapter {
    List items;
    final PuzzleBodyController controller;
    private LayoutInflater inflater;

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PuzzleBodyController.PuzzleBodyHolder(controller, inflater.inflate(R.layout.item_puzzle_select_body, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PuzzleBodyController.PuzzleBodyHolder) holder).bindData((String) items.get(position));
    }

    PuzzleBodyAdapter(PuzzleBodyController controller, LayoutInflater inflater) {
        this.controller = controller;
        this.inflater = inflater;
    }

    public int getItemCount() {
        // A null list, as before the first setItems, shows as empty.
        return items != null ? items.size() : 0;
    }

    void setItems(List items) {
        // Keeps the caller's list itself and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }
}
