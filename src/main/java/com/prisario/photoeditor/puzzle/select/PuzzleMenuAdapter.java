package com.prisario.photoeditor.puzzle.select;

import android.support.v7.widget.f3;
import android.support.v7.widget.k4;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Album list that binds one AlbumInfo per row. Once LoadAlbumsTask has run, the first row is the
 * all-images entry.
 */
class PuzzleMenuAdapter extends f3 {
    private List items;
    final PuzzleMenuController controller;
    private LayoutInflater inflater;

    public k4 a(ViewGroup parent, int viewType) {
        return new PuzzleMenuController$PuzzleMenuHolder(controller, inflater.inflate(R.layout.item_puzzle_select_menu, parent, false));
    }

    public void b(k4 holder, int position) {
        ((PuzzleMenuController$PuzzleMenuHolder) holder).bindData((AlbumInfo) items.get(position));
    }

    PuzzleMenuAdapter(PuzzleMenuController controller, LayoutInflater inflater) {
        this.controller = controller;
        this.inflater = inflater;
    }

    /**
     * A null list counts as empty until the albums load.
     */
    public int a() {
        return items != null ? items.size() : 0;
    }

    /**
     * The list is kept by reference, not copied.
     */
    void setItems(List items) {
        this.items = items;
        c();
    }
}
