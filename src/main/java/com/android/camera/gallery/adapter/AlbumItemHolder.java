/*
 * Holds the views of one album cell and fills them from a GroupEntity. bind sets the name, count
 * and cover, then calls refreshCheckState. That method shows the check mark only in select mode,
 * and marks it when the shared GroupSelectionManager holds this album.
 */
package com.android.camera.gallery.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.selection.manager.GroupSelectionManager;
import com.prisario.gallery.module.image.ImageLoader;

import photo.filter.selfie.beauty.camera.R;

/** One album's cell of the album adapters: cover, name, count and the check mark shown in select mode. */
class AlbumItemHolder extends ItemHolder {
    private final Activity activity;
    private final GroupSelectionManager selectionManager;
    final ImageView cover;
    final TextView name;
    final TextView count;
    final ImageView check;
    /**
     * This is the album last bound, and refreshCheckState looks it up in the selection, so bind
     * must run before refreshCheckState.
     */
    GroupEntity album;

    AlbumItemHolder(View itemView, Activity activity, GroupSelectionManager selectionManager) {
        super(itemView);
        this.activity = activity;
        this.selectionManager = selectionManager;
        cover = itemView.findViewById(R.id.album_item_cover);
        name = itemView.findViewById(R.id.album_item_name);
        count = itemView.findViewById(R.id.album_item_count);
        check = itemView.findViewById(R.id.album_item_check);
    }

    void bind(GroupEntity album) {
        this.album = album;
        name.setText(album.getName());
        count.setText(String.valueOf(album.getCount()));
        ImageLoader.loadImage(activity, album.getPath(), cover);
        refreshCheckState();
    }

    void refreshCheckState() {
        // Outside select mode the mark is GONE, so it takes no space in the cell.
        if (selectionManager.isSelectionMode()) {
            check.setVisibility(View.VISIBLE);
            check.setSelected(selectionManager.isSelected(album));
        } else {
            check.setVisibility(View.GONE);
        }
    }
}
