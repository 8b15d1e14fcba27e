/*
 * Keeps albums as given for binding and, in filteredAlbums, AlbumManager's filtered copy, which is
 * only handed out through getFilteredAlbums. The adapter owns its GroupSelectionManager for its
 * whole life. Every change of mode or checks ends in refreshCheckState, whose "check" payload
 * makes bindItem refresh only the check marks. The cells are AlbumHolders, whose click and
 * long-press handlers decide between opening an album and changing the selection.
 */
package com.android.camera.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.AddressAlbumActivity;
import com.android.camera.gallery.activity.TrashActivity;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.selection.manager.GroupSelectionManager;
import com.prisario.camera.gallery.activity.AlbumImageActivity;
import com.prisario.camera.gallery.base.BaseGalleryActivity;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The albums of the Albums page, as a grid or a list: cover, name and count of each album. A tap
 * opens the album; a long press starts select mode, where taps check albums in the
 * {@link GroupSelectionManager}.
 */
public class SelectAlbumAdapter extends HeaderRecyclerAdapter {
    List<GroupEntity> albums;
    BaseGalleryActivity activity;
    private LayoutInflater inflater;
    boolean isListMode;
    private List<GroupEntity> filteredAlbums;
    /**
     * Created with the adapter and never replaced, so the selection survives setAlbums. Callers
     * reach it through getSelectionManager.
     */
    final GroupSelectionManager selectionManager = new GroupSelectionManager();

    public SelectAlbumAdapter(BaseGalleryActivity activity, boolean listMode) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        isListMode = listMode;
    }

    public void setAlbums(List<GroupEntity> data) {
        this.albums = data;
        // The filtered list is worked out again on each setAlbums. Cells are still bound from the
        // unfiltered albums.
        filteredAlbums = AlbumManager.getInstance().filterAlbums(this.albums);
        // In select mode, selected albums that are gone are dropped before the views rebind.
        if (selectionManager.isSelectionMode()) {
            selectionManager.retainGroups(this.albums);
        }
        notifyDataSetChanged();
    }

    public List<GroupEntity> getFilteredAlbums() {
        return filteredAlbums;
    }

    public int getAlbumCount() {
        return getDataCount();
    }

    public GroupSelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void enterSelectMode() {
        selectionManager.setSelectionMode(true);
        refreshCheckState();
    }

    public void exitSelectMode() {
        selectionManager.setSelectionMode(false);
        refreshCheckState();
    }

    /** Checks every album, or none; select mode stays on either way. */
    public void setAllChecked(boolean checked) {
        // Select mode is switched on first so the check marks become visible along with the new
        // state.
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (checked) {
            // Checking all uses the unfiltered albums, the same list the cells are bound from.
            selectionManager.setGroups(albums);
        } else {
            selectionManager.clearSelection();
        }
        refreshCheckState();
    }

    /** The "check" payload makes bindItem refresh only the check marks. */
    void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // The layout is fixed by isListMode, which is set only in the constructor. Switching
        // between grid and list therefore needs a new adapter.
        return new AlbumHolder(inflater.inflate(isListMode ? R.layout.layout_album_list_item : R.layout.layout_album_grid_item, parent, false));
    }


    @Override
    public void bindItem(ItemHolder itemHolder, int position, List payloads) {
        // Holders of view type 0 are not AlbumHolders and are left unbound here.
        if (itemHolder.getItemViewType() == 0) {
            return;
        }
        AlbumHolder albumHolder = (AlbumHolder) itemHolder;
        if (payloads == null || payloads.isEmpty()) {
            // The position indexes albums directly, with no offset for other rows.
            albumHolder.bind(this.albums.get(position));
        } else {
            albumHolder.refreshCheckState();
        }
    }


    @Override
    public int getDataCount() {
        if (this.albums != null) {
            return this.albums.size();
        }
        return 0;
    }


    @Override
    public long getItemId(int i) {
        // An id is only its position, so an album's id changes whenever the list order changes.
        return (long) i;
    }

    /** One album's cell: cover, name, count and the check mark shown in select mode. */
    class AlbumHolder extends AlbumItemHolder implements View.OnClickListener, View.OnLongClickListener {

        AlbumHolder(View itemView) {
            super(itemView, activity, selectionManager);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (selectionManager.isSelectionMode()) {
                // In select mode a tap only flips this album's check and refreshes all check
                // marks; it never opens anything.
                selectionManager.setGroupSelected(album, !selectionManager.isSelected(album));
                refreshCheckState();
            } else if (album.getType() == GroupEntity.TYPE_PLACES) {
                AddressAlbumActivity.open(activity);
            } else if (album.getType() == GroupEntity.TYPE_TRASH) {
                TrashActivity.openTrashActivity(activity);
            } else {
                AlbumImageActivity.openAlbum(activity, album);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the first long press starts select mode and checks the pressed album. Later
            // ones do nothing, yet still return true so the event counts as handled.
            if (!selectionManager.isSelectionMode()) {
                selectionManager.setSelectionMode(true);
                selectionManager.setGroupSelected(album, true);
                SelectAlbumAdapter.this.refreshCheckState();
            }
            return true;
        }
    }
}
