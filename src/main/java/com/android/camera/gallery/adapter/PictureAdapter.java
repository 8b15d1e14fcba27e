/*
 * Shows one album's photos as sections, a header row per group and then its images, through
 * SectionedRecyclerAdapter, and tracks a selection in an ImageSelectionManager. Full binds go to
 * PictureAdapter$ItemHolder and PictureAdapter$HeaderHolder, which both receive this adapter;
 * rebinding with the "check" payload only refreshes check state. Selection-wide actions change the
 * manager and then call refreshCheckState, and replacing the data in selection mode prunes the
 * selection to images still present.
 */
package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.camera.gallery.base.BaseActivity;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.view.recyclerview.GroupNameProvider;
import com.android.camera.selection.manager.ImageSelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Used to show an album's photo
 * 
 */
public class PictureAdapter extends SectionedRecyclerAdapter
        implements GroupNameProvider {

    /**
     * Activity
     */
    BaseActivity activity;

    /**
     * Taken from the activity once in the constructor and reused for every holder.
     */
    private LayoutInflater inflater;

    /**
     * List of groups
     */
    private List groups = new ArrayList();

    /**
     * Album entity
     */
    GroupEntity groupEntity;

    /**
     * Selection manager
     */
    ImageSelectionManager selectionManager;

    /**
     * Starts true; setShowCheckbox only stores the value and does not rebind, so rows already
     * shown keep their state until they are next bound.
     */
    boolean showCheckbox = true;

    /**
     * @param activity
     *            Activity
     * @param groupEntity
     *            Picture group
     */
    public PictureAdapter(BaseActivity activity, GroupEntity groupEntity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.groupEntity = groupEntity;
        selectionManager = new ImageSelectionManager();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
         return new PictureAdapter$ItemHolder(this, inflater.inflate(
         R.layout.layout_image_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new PictureAdapter$HeaderHolder(this, inflater.inflate(
                R.layout.layout_image_item_header, parent, false));
    }

    @Override
    public String getGroupName(int position) {
        if (resolveSection(position).length > 0) {
            // resolveSection gives the group for a header or item position alike; a group index
            // past the list, as with no groups, yields an empty name.
            int groupPosition = resolveSection(position)[0];
            if (groupPosition < groups.size()) {
                return ((ImageGroupEntity) groups.get(groupPosition))
                        .getTitle();
            }
        }
        return "";
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int group, int position,
            List payloads) {
        PictureAdapter$ItemHolder h = (PictureAdapter$ItemHolder) holder;
        // A payload-free bind (first bind, or after invalidateCache) loads the image;
        // refreshCheckState is what sends the "check" payload.
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity entity = (ImageEntity) ((ImageGroupEntity) groups
                    .get(group)).getImages().get(position);
            h.bind(entity, group, position);
        } else {
            // Only refresh the check state
            h.refreshCheckState();
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int group, List payloads) {
        PictureAdapter$HeaderHolder h = (PictureAdapter$HeaderHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            ImageGroupEntity entity = (ImageGroupEntity) groups
                    .get(group);
            h.bind(entity, group);
        } else {
            h.refreshCheckState();
        }
    }

    /**
     * Set data
     * 
     * @param groups
     *            List of picture group entity
     */
    public void setGroups(List groups) {
        // Assigning first matters: getAllImages then reads the new groups, so selected images
        // missing from them are dropped.
        this.groups = groups;
        if (selectionManager.isSelectionMode()) {
            // Remove op not contained
            selectionManager.retainItems(getAllImages());
        }
        // Clears positions computed for the old groups and notifies a full change.
        invalidateCache();
    }

    /**
     * Set picture group
     * 
     * @param groups
     *            List of picture group entity
     * @param groupEntity
     *            GroupEntity
     */
    public void setGroupsWithEntity(List groups,
            GroupEntity groupEntity) {
        // setGroups runs first, so selection pruning and cache invalidation already use the new
        // list before groupEntity is replaced.
        setGroups(groups);
        this.groupEntity = groupEntity;
    }

    public void setAllChecked(boolean selectAll) {
        // Either choice leaves selection mode on.
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!selectAll) {
            selectionManager.clearSelection();
        } else {
            // Selecting all gives the manager the flattened image list from every group.
            selectionManager.setItems(getAllImages());
        }
        refreshCheckState();
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    @Override
    public int getGroupItemCount(int groupPosition) {
        return ((ImageGroupEntity) groups.get(groupPosition))
                .getImages().size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    public List getAllImages() {
        // Sized up front to the total image count; images keep group order, so groups of 2 and 3
        // give a 5-element list with group 0's two first.
        List images = new ArrayList(getChildItemCount());
        for (int i = 0; i < groups.size(); i++) {
            images.addAll(((ImageGroupEntity) groups.get(i)).getImages());
        }
        return images;
    }

    public void clearGroups() {
        // Empties the list object this adapter holds, which is the one last passed to setGroups,
        // so a caller sharing it sees it emptied; the selection manager is not touched here.
        groups.clear();
        invalidateCache();
    }

    public ImageSelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Refresh the selected state
     */
    public void refreshCheckState() {
        // Spans every row, headers included; the non-empty "check" payload sends each bind down
        // its refresh branch.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Enter selection mode
     */
    public void selectAll() {
        // Enters selection mode without selecting any image.
        selectionManager.setSelectionMode(true);
        refreshCheckState();
    }

    /**
     * Leave selection mode
     */
    public void clearSelection() {
        // Only the mode is changed by this adapter; the rows then refresh their check state.
        selectionManager.setSelectionMode(false);
        refreshCheckState();
    }

}
