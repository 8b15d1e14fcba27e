package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import photo.filter.selfie.beauty.camera.R;
import photo.lib.core.widget.decoration.DividerDecoration;

/**
 * Only builds the album menu here. contentResolver and menuAdapter are used by LoadAlbumsTask,
 * which fills the menu.
 */
public class PuzzleMenuController {
    PuzzleSelectActivity activity;
    ContentResolver contentResolver;
    PuzzleMenuAdapter menuAdapter;

    public PuzzleMenuController(PuzzleSelectActivity activity, View menuRoot) {
        this.activity = activity;
        RecyclerView menu = (RecyclerView) menuRoot.findViewById(R.id.puzzle_menu_recycler);
        this.menuAdapter = new PuzzleMenuAdapter(this,activity.getLayoutInflater());
        this.contentResolver = activity.getContentResolver();
        menu.setLayoutManager(new LinearLayoutManager(1, false));
        menu.addItemDecoration(new DividerDecoration(-13619152, 1, 1));
        menu.setAdapter(this.menuAdapter);
    }
}
