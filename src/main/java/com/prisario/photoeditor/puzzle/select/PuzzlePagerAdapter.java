/*
 * Pager adapter over a list of image paths for the full-screen preview. It creates
 * PhotoPagerHolder pages and marks a page selected when the selection holder already contains its
 * path.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.LayoutInflater;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import photo.lib.core.pager.adapter.HolderPagerAdapter;
import photo.lib.core.pager.adapter.PagerHolder;

class PuzzlePagerAdapter extends HolderPagerAdapter {
    private List items;
    final PuzzlePagerController controller;
    private LayoutInflater inflater;

    public PuzzlePagerAdapter(PuzzlePagerController controller, LayoutInflater inflater) {
        this.controller = controller;
        this.inflater = inflater;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public boolean isItemChanged(PagerHolder holder) {
        // A page counts as changed when the path now at its position differs from the path it was
        // last bound with.
        return !((String) this.items.get(holder.getItemPosition())).equals(((PuzzlePagerController.PhotoPagerHolder) holder).mImagePath);
    }

    public PagerHolder onCreateHolder(int position) {
        return new PuzzlePagerController.PhotoPagerHolder(this.controller, this.inflater.inflate(R.layout.item_puzzle_select_pager, null));
    }

    public void onBindHolder(PagerHolder holder) {
        if (this.items != null) {
            // The selected flag is read at bind time, so a page bound earlier keeps its old flag
            // until it is bound again.
            String itemPath = (String) this.items.get(holder.getItemPosition());
            ((PuzzlePagerController.PhotoPagerHolder) holder).bind(itemPath, controller.activity.getPuzzleSelectController().getSelectImageHolder().contains(itemPath));
        }
    }

    public void clearItems() {
        // Notifies only when there were items, so clearing a null or empty list does nothing.
        if (items != null && !items.isEmpty()) {
            items = null;
            notifyDataSetChanged();
        }
    }
}
