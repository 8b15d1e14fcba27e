/*
 * Supplies the share-target row for PuzzleShareActivity. There is one row per entry in
 * packageNames, and each row binds the icon, label and package at the same index of the activity's
 * three arrays. Holders receive the activity so their clicks can start sharing.
 */
package com.prisario.photoeditor.puzzle.share;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import photo.filter.selfie.beauty.camera.R;

class PuzzleShareAdapter extends RecyclerView.Adapter {
    final PuzzleShareActivity activity;
    private LayoutInflater inflater;

    public PuzzleShareAdapter(PuzzleShareActivity activity,LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The activity reference lets the holder call normalShare or shareByApp on click.
        return new PuzzleShareActivity.FilterHolder(activity, inflater.inflate(R.layout.item_puzzle_popup_share, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PuzzleShareActivity.FilterHolder filterHolder = (PuzzleShareActivity.FilterHolder) holder;
        // appIcons and appNames must be at least as long as packageNames, or this index goes out
        // of bounds.
        filterHolder.bind(activity.appIcons[position], activity.appNames[position], activity.packageNames[position]);
    }

    @Override
    public int getItemCount() {
        return activity.packageNames.length;
    }
}
