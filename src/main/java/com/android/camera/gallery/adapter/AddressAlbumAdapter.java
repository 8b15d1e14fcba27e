/*
 * Lists place albums in a grid through HeaderRecyclerAdapter and keeps a GroupSelectionManager
 * that every row holder shares for its check mark. setData swaps the album list and, in selection
 * mode, prunes the selection to albums still present. setAllChecked, selectAll and clearSelection
 * change the manager and then rebind every row with the "check" payload, which bindItem turns into
 * a check-state refresh instead of a full bind. Row counts come from the list, so a null list
 * shows no rows.
 */
package com.android.camera.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.selection.manager.GroupSelectionManager;
import com.prisario.camera.gallery.base.BaseGalleryActivity;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Adapter to structure Path Address Album
 * 
 */
public class AddressAlbumAdapter extends HeaderRecyclerAdapter {

    /**
     * Activity
     */
    BaseGalleryActivity activity;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * List of groups
     */
    private List groups;

    /**
     * Selection manager
     */
    GroupSelectionManager selectionManager;

    /**
     * Set album list
     * 
     * @param groups
     *            List of group entities
     */
    public void setData(List groups) {
        this.groups = groups;
        // Pruning runs against the newly assigned list, so an album that left the data also leaves
        // the selection.
        if (selectionManager.isSelectionMode()) {
            // remove albums not contained
            selectionManager.retainGroups(this.groups);
        }
        notifyDataSetChanged();
    }

    /**
     * Select all
     * 
     * @param checked
     */
    public void setAllChecked(boolean checked) {
        // Either choice leaves selection mode on, even when called from normal mode.
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!checked) {
            selectionManager.clearSelection();
        } else {
            selectionManager.setGroups(groups);
        }
        refreshCheckState();
    }

    public AddressAlbumAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        selectionManager = new GroupSelectionManager();
    }

    final void refreshCheckState() {
        // Covers every row, the header too when one is set; the non-empty "check" payload sends
        // bindItem down its refresh branch.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void bindItem(ItemHolder holder, int layoutPosition,
            List payloads) {
        AlbumHolder h = (AlbumHolder) holder;
        // A bind without payloads (first bind, or after notifyDataSetChanged) loads the whole
        // album; any payload only refreshes the check mark. layoutPosition is already a data
        // index, since HeaderRecyclerAdapter subtracts one when a header is set.
        if (payloads == null || payloads.isEmpty()) {
            GroupEntity entity = (GroupEntity) groups.get(layoutPosition);
            h.bind(entity);
        } else {
            h.refreshCheckState();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an album's id changes when the list is reordered.
        return position;
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup viewGroup,
            int viewType) {
        return new AlbumHolder(inflater
                .inflate(R.layout.activity_address_album_item, viewGroup, false));
    }

    @Override
    protected int getDataCount() {
        // Before setData, or after it is given null, the adapter reports zero data rows.
        return groups != null ? groups.size() : 0;
    }

    public List getData() {
        return groups;
    }

    public GroupSelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Enter selection mode
     */
    public void selectAll() {
        // Only turns selection mode on; no album gets selected here.
        selectionManager.setSelectionMode(true);
        refreshCheckState();
    }

    /**
     * Leave selection mode
     */
    public void clearSelection() {
        selectionManager.setSelectionMode(false);
        refreshCheckState();
    }

    /** One place album's row: cover, place name, count and the check mark shown in selection mode. */
    class AlbumHolder extends AlbumItemHolder {

        /**
         * Every row gets the adapter's activity and the same selection manager, so all rows read
         * one shared selection.
         */
        AlbumHolder(View itemView) {
            super(itemView, activity, selectionManager);
        }
    }
}
