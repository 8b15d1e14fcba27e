/*
 * Shows a group's images and videos as sectioned grid rows under group headers, and drives
 * multi-selection through one ImageSelectionManager shared by both holder types. Headers toggle a
 * whole group, items toggle one entry, and a long press or drag across items selects several.
 * Selection changes are pushed back with a "check" payload, so bind calls only refresh the check
 * marks and don't reload thumbnails. A tap outside selection mode opens the preview on the
 * flattened list of every group. setSlidingSelectLayout must be called before drag selection can
 * reach rows, since the sliding callbacks look up the RecyclerView through that layout.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.activity.PhotoPreviewActivity;
import com.android.camera.gallery.adapter.SectionedRecyclerAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.util.DateUtils;
import com.android.camera.selection.manager.ImageSelectionManager;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.theme.view.ColorImageView;
import com.prisario.camera.gallery.view.recyclerview.GroupNameProvider;
import com.prisario.camera.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.module.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class PictureAdapter extends SectionedRecyclerAdapter implements SlidingSelectLayout.OnSlidingCheckListener, GroupNameProvider {

    /**
     * Replaced wholesale by setImageGroups; the adapter keeps the caller's list rather than a
     * copy.
     */
    private List<ImageGroupEntity> imageGroups = new ArrayList<>();
    private final BaseGalleryActivity activity;
    private final ImageSelectionManager selectionManager;
    private boolean longClickEnabled = true;
    /**
     * Passed unchanged to the preview activity when an item is opened.
     */
    private GroupEntity group;
    private SlidingSelectLayout slidingSelectLayout;
    /**
     * Check state chosen at the start of a drag and applied to every item the drag passes over.
     */
    private boolean slideTargetChecked = false;

    public PictureAdapter(BaseGalleryActivity baseActivity, GroupEntity groupEntity) {
        activity = baseActivity;
        group = groupEntity;
        this.selectionManager = new ImageSelectionManager();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.layout_image_item_header, viewGroup, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder v, int i, int i1, List list) {
        ItemHolder itemHolder = (ItemHolder) v;
        if (list == null || list.isEmpty()) {
            itemHolder.bind(imageGroups.get(i).getImages().get(i1), i1);
        } else {
            itemHolder.refreshCheckState();
        }
    }

    public void onItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder v, int i, List list) {
        HeaderHolder headerHolder = (HeaderHolder) v;
        if (list == null || list.isEmpty()) {
            headerHolder.bind(imageGroups.get(i), i);
        } else {
            headerHolder.refreshCheckState();
        }
    }

    public void setSlidingSelectLayout(SlidingSelectLayout slidingSelectLayout) {
        if (slidingSelectLayout != null) {
            this.slidingSelectLayout = slidingSelectLayout;
            slidingSelectLayout.setOnSlidingCheckListener(this);
        }
    }

    /**
     * In selection mode, the full flattened image list of the new groups is handed to retainItems
     * before the cached section layout is invalidated.
     */
    public void setImageGroups(List<ImageGroupEntity> imageGroups) {
        this.imageGroups = imageGroups;
        if (selectionManager.isSelectionMode()) {
            selectionManager.retainItems(getSelectedImages());
        }
        invalidateCache();
    }

    /**
     * With true, every image from every group is put into the selection; with false, the selection
     * is cleared. Either way, selection mode is left switched on.
     */
    public void setSelectMode(boolean selectAll) {
        if (!this.selectionManager.isSelectionMode()) {
            this.selectionManager.setSelectionMode(true);
        }
        if (!selectAll) {
            this.selectionManager.clearSelection();
        } else {
            this.selectionManager.setItems(getSelectedImages());
        }
        notifyCheckChanged();
    }

    @Override
    public int getGroupItemCount(int i) {
        return imageGroups.get(i).getImages().size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.layout_image_item, viewGroup, false));
    }

    @Override
    public int getGroupCount() {
        return imageGroups.size();
    }

    @Override
    public String getGroupName(int i) {
        if (resolveSection(i).length > 0) {
            int position = resolveSection(i)[0];
            if (position < imageGroups.size()) {
                return imageGroups.get(position).getTitle();
            }
        }
        return "";
    }

    /**
     * Covers every adapter position, headers included, and the payload makes each visible row take
     * its refresh-only bind path.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void exitSelectMode() {
        selectionManager.setSelectionMode(false);
        notifyCheckChanged();
    }

    @Override
    public void onSlidingStart(int position) {
        if (!this.selectionManager.isSelectionMode()) {
            return;
        }
        RecyclerView recyclerView = this.slidingSelectLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) viewHolder;
                    this.slideTargetChecked = !itemHolder.checked.isSelected();
                }
            }
        }
    }

    public ImageSelectionManager getSelectionManager() {
        return selectionManager;
    }

    @Override
    public void onSlidingMove(int position) {
        if (!this.selectionManager.isSelectionMode()) {
            return;
        }
        RecyclerView recyclerView = this.slidingSelectLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) viewHolder;
                    itemHolder.checkItem(this.slideTargetChecked);
                }
            }
        }
    }

    @Override
    public void onSlidingEnd() {

    }

    public void enterSelectMode() {
        selectionManager.setSelectionMode(true);
        notifyCheckChanged();
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ColorImageView checked;
        ImageGroupEntity groupEntity;
        int groupPosition;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_header_title);
            checked = itemView.findViewById(R.id.item_header_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.item_header_checked_bg));
            checked.setOnClickListener(this);
        }

        void bind(ImageGroupEntity entity, int groupPosition) {
            groupEntity = entity;
            this.groupPosition = groupPosition;
            title.setText(entity.getTitle());
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            boolean select = !view.isSelected();
            selectionManager.updateItems(groupEntity.getImages(), select);
            view.setSelected(select);
            notifyCheckChanged();
        }

        void refreshCheckState() {
            // The header shows as checked only when every image of the group is selected.
            if (selectionManager.isSelectionMode()) {
                checked.setVisibility(View.VISIBLE);
                checked.setSelected(selectionManager.containsAllItems(groupEntity.getImages()));
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new list of all images in all groups, in group order, whether or not they are
     * selected.
     */
    public List<ImageEntity> getSelectedImages() {
        List<ImageEntity> images = new ArrayList<>();
        for (ImageGroupEntity imageGroup : imageGroups) {
            images.addAll(imageGroup.getImages());
        }
        return images;
    }

    /**
     * Counts entries where isImage is false, taken over the full list from getSelectedImages.
     */
    public int countVideos() {
        int count = 0;
        for (ImageEntity item : getSelectedImages()) {
            if (!item.isImage()) {
                count++;
            }
        }
        return count;
    }

    public int countImages() {
        int count = 0;
        for (ImageEntity item : getSelectedImages()) {
            if (item.isImage()) {
                count++;
            }
        }
        return count;
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView album;
        ColorImageView checked;
        LinearLayout videoMark;
        TextView videoTime;
        ImageEntity imageEntity;
        private int childPosition;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.item_image_view);
            checked = itemView.findViewById(R.id.item_image_select);
            checked.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            videoMark = itemView.findViewById(R.id.item_image_mark_view);
            videoTime = itemView.findViewById(R.id.item_image_mark_time);
            checked.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Read once at construction, so later changes to longClickEnabled don't reach holders
            // that already exist.
            if (longClickEnabled) {
                itemView.setOnLongClickListener(this);
            }
        }

        void bind(ImageEntity entity, int childPosition) {
            imageEntity = entity;
            this.childPosition = childPosition;
            ImageLoader.loadImage(activity, entity, album);
            if (!entity.isImage()) {
                videoTime.setText(DateUtils.formatDuration(entity.getDuration()));
                videoMark.setVisibility(View.VISIBLE);
            } else {
                videoMark.setVisibility(View.GONE);
            }
            refreshCheckState();
        }

        /**
         * Only this item's own mark is set directly; no item notification is sent for it. The
         * owning header is notified so its all-selected box can update.
         */
        void checkItem(boolean check) {
            selectionManager.setItemSelected(imageEntity, check);
            checked.setSelected(check);
            // adapter position of this item's group header
            int position = getAdapterPosition() - childPosition - 1;
            notifyItemChanged(position, "check");
        }

        @Override
        public void onClick(View v) {
            if (v == checked) {
                checkItem(!v.isSelected());
            } else {
                // The preview gets the full list across all groups, and the start index is where
                // this item sits in it.
                // In select mode a tap toggles the item; otherwise the preview opens on it.
                if (selectionManager.isSelectionMode()) {
                    checkItem(!checked.isSelected());
                } else {
                    List<ImageEntity> images = getSelectedImages();
                    PhotoPreviewActivity.openPreviewActivity(activity, images, images.indexOf(imageEntity), group);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!selectionManager.isSelectionMode()) {
                selectionManager.setSelectionMode(true);
                selectionManager.setItemSelected(imageEntity, true);
                notifyCheckChanged();
            }
            return true;
        }

        void refreshCheckState() {
            if (selectionManager.isSelectionMode()) {
                checked.setVisibility(View.VISIBLE);
                checked.setSelected(selectionManager.isSelected(imageEntity));
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }
}
