/*
 * Recycler adapter for the filter list in PuzzleFilterDialog. It inflates one FilterHolder per
 * item and tracks the selected index, which it hands to each holder on bind so the holder can
 * decide whether it is highlighted.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class FilterAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    final List items;
    /**
     * Starts at 0, so the first item counts as selected until setSelected changes it.
     */
    private int selectedIndex = 0;
    final PuzzleFilterDialog dialog;

    public FilterAdapter(PuzzleFilterDialog dialog, LayoutInflater inflater, List items) {
        this.dialog = dialog;
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(dialog, inflater.inflate(R.layout.item_puzzle_popup_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FilterHolder) holder).bind(selectedIndex, position);
    }

    /**
     * Acts only when the index changes. Both the old and the new rows are refreshed so one clears
     * its highlight and the other shows it; moving from 0 to 3 rebinds rows 0 and 3. With update
     * true, the choice is also passed to the dialog's table item holder.
     */
    public void setSelected(int index, boolean update) {
        if (selectedIndex != index) {
            int old = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(old);
            notifyItemChanged(selectedIndex);
            if (update) dialog.mTableItemHolder.setFilterType(index);
        }
    }
}
