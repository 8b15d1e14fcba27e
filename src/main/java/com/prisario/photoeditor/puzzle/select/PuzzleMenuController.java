/*
 * Sets up the album menu: a vertical RecyclerView with dividers, fed by PuzzleMenuAdapter, whose
 * rows show each album's cover, name and count. It also holds the activity's ContentResolver,
 * which LoadAlbumsTask uses for its query. Tapping a row passes that album to the activity.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.ContentResolver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import photo.filter.selfie.beauty.camera.R;
import photo.lib.core.widget.decoration.DividerDecoration;
import android.widget.ImageView;
import android.widget.TextView;
import base.common.app.image.loader.ImageLoader;

public class PuzzleMenuController {
    PuzzleSelectActivity activity;
    ContentResolver contentResolver;
    PuzzleMenuAdapter menuAdapter;

    public PuzzleMenuController(PuzzleSelectActivity activity, View menuRoot) {
        this.activity = activity;
        RecyclerView menu = (RecyclerView) menuRoot.findViewById(R.id.puzzle_menu_recycler);
        this.menuAdapter = new PuzzleMenuAdapter(this,activity.getLayoutInflater());
        // Read by LoadAlbumsTask through this controller.
        this.contentResolver = activity.getContentResolver();
        menu.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        menu.addItemDecoration(new DividerDecoration(-13619152, 1, 1));
        menu.setAdapter(this.menuAdapter);
    }

    /**
     * One album row; it remembers the AlbumInfo bound last, so a tap reports the album currently
     * shown and not one from an earlier binding.
     */
    static class PuzzleMenuHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        final PuzzleMenuController owner;
        private ImageView mAlbumImage;
        private TextView mAlbumName;
        private TextView mAlbumCount;
        private AlbumInfo mPuzzleAlbum;

        PuzzleMenuHolder(PuzzleMenuController menuController,
                View view) {
            super(view);
            owner = menuController;
            view.setOnClickListener(this);
            mAlbumImage = (ImageView) view.findViewById(R.id.item_puzzle_menu_image);
            mAlbumName = (TextView) view.findViewById(R.id.item_puzzle_menu_name);
            mAlbumCount = (TextView) view.findViewById(R.id.item_puzzle_menu_count);
        }

        void bindData(AlbumInfo albumInfo) {
            mPuzzleAlbum = albumInfo;
            ImageLoader.loadImage(mAlbumImage, albumInfo.coverPath);
            mAlbumName.setText(albumInfo.albumName);
            // The count is shown after a leading space in parentheses; 12 images give " (12)".
            mAlbumCount.setText(new StringBuilder(" (").append(albumInfo.imageCount)
                    .append(")").toString());
        }

        @Override
        public void onClick(View view) {
            // Only react while the drawer is idle
            if (owner.activity.getDrawerState() == 0) {
                // A tap while the drawer state is non-zero is dropped, not queued for later.
                owner.activity.setPuzzleAlbum(mPuzzleAlbum);
            }
        }
    }
}
