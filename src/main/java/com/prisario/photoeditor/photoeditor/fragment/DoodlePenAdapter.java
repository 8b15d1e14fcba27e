/*
 * Shows one swatch per entry of colors; each holder binds itself by its position.
 * DoodleFragmentCallback also reads colors, with the fragment's selected index, to set the first
 * pen colour, so the array's order is the index both sides use.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import photo.filter.selfie.beauty.camera.R;

/**
 * The doodle tool's colour row: one round swatch per colour, the chosen one checked.
 */
class DoodlePenAdapter extends RecyclerView.Adapter<DoodleFragment.DoodlePenHold> {
    /**
     * The index into this array is what the fragment stores as its selection; reordering the
     * entries changes which colour each saved index means.
     */
    final int[] colors = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFF9E9E9E};
    private final DoodleFragment fragment;

    DoodlePenAdapter(DoodleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public DoodleFragment.DoodlePenHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doodle_color_item, parent, false);
        return new DoodleFragment.DoodlePenHold(fragment, view);
    }

    @Override
    public void onBindViewHolder(DoodleFragment.DoodlePenHold holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // One swatch per colour: 14 here.
        return colors.length;
    }

    /**
     * Redraws only the swatch at position, not the whole row.
     */
    void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
