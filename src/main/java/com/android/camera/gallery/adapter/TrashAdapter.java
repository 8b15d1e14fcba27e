/*
 * Copies the trash items into its own list in setItems and binds each row with a thumbnail, a
 * days-left text, a video mark and a check. Selection lives in an ImageSelectionManager that the
 * adapter creates and exposes through getSelector. refreshSelection sends a "check" payload, but
 * no payload-aware bind is overridden here. RecyclerView's default therefore runs onBindViewHolder
 * in full, reloading the thumbnail and recomputing the days. Taps and long presses in ItemHolder
 * either open PhotoPreviewTrashActivity or change the selection.
 */
package com.android.camera.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.activity.PhotoPreviewTrashActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.TrashUtil;
import com.android.camera.selection.manager.ImageSelectionManager;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The trash list (TrashActivity): each item's thumbnail, the days it has left, a video mark and,
 * in select mode, its check. A tap opens the trash preview (or toggles the check), a long tap
 * starts select mode.
 */
public class TrashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    BaseGalleryActivity activity;
    private LayoutInflater inflater;
    List<ImageEntity> items = new ArrayList();
    ImageSelectionManager selector;

    public TrashAdapter(BaseGalleryActivity activity2) {
        this.activity = activity2;
        this.inflater = this.activity.getLayoutInflater();
        this.selector = new ImageSelectionManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(this.inflater.inflate(R.layout.layout_trash_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder image = (ItemHolder) holder;
        ImageEntity imageBean = this.items.get(position);
        image.imageEntity = imageBean;
        ImageLoader.loadImage(this.activity, imageBean, image.album);
        // days left before the item is removed from the trash
        int days = (int) ((System.currentTimeMillis() - imageBean.getDeleteTime()) / 86400000L);
        int retentionDays = TrashUtil.getTrashDays();
        // With a 30-day retention: deleted 0 days ago gives 30 − 0 − 1 = 29, 28 days ago gives 1,
        // and 29 days or more gives 0.
        int remainingDays = days >= retentionDays ? 0 : Math.abs(retentionDays - days - 1);
        // Fewer than 2 days left picks setting_trash_time_value, otherwise
        // setting_trash_times_value. Both get the number as text.
        image.videoTime.setText(this.activity.getString(remainingDays < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(remainingDays)));
        // Anything that is not an image gets the video mark. Visibility is set both ways because
        // holders are reused.
        if (!imageBean.isImage()) {
            image.videoMark.setVisibility(View.VISIBLE);
        } else {
            image.videoMark.setVisibility(View.GONE);
        }
        image.refreshCheckState(imageBean);
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public void setItems(List<ImageEntity> items2) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        this.items.clear();
        this.items.addAll(items2);
        if (this.selector.isSelectionMode()) {
            this.selector.setItems(items2);
        }
        notifyDataSetChanged();
    }

    public void toggleSelectAll(boolean isSelectAll) {
        if (!this.selector.isSelectionMode()) {
            this.selector.setSelectionMode(true);
        }
        if (!isSelectAll) {
            this.selector.clearSelection();
        } else {
            // Passes the adapter's own list, so every item currently shown is checked.
            this.selector.selectItems(this.items);
        }
        refreshSelection();
    }

    public List<ImageEntity> getItems() {
        return this.items;
    }

    public ImageSelectionManager getSelector() {
        return this.selector;
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void selectAll() {
        // Only switches select mode on and redraws the rows; no item is checked here.
        this.selector.setSelectionMode(true);
        refreshSelection();
    }

    public void deselectAll() {
        // Only switches select mode off and redraws the rows; the selector is not cleared here.
        this.selector.setSelectionMode(false);
        refreshSelection();
    }
    /** One trash item: thumbnail, days left (videoTime), video mark and check. */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView album;
        final TextView videoTime;
        final View videoMark;
        final ImageView checked;
        ImageEntity imageEntity;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.trash_item_image);
            videoTime = itemView.findViewById(R.id.trash_item_days);
            videoMark = itemView.findViewById(R.id.trash_item_video);
            checked = itemView.findViewById(R.id.trash_item_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void refreshCheckState(ImageEntity image) {
            // The check is hidden entirely outside select mode, not just unchecked.
            checked.setVisibility(selector.isSelectionMode() ? View.VISIBLE : View.GONE);
            checked.setSelected(selector.isSelected(image));
        }

        @Override
        public void onClick(View v) {
            if (selector.isSelectionMode()) {
                selector.updateItemSelection(imageEntity, !selector.isSelected(imageEntity));
                // Only this row is redrawn, since a single toggle changes no other check.
                refreshCheckState(imageEntity);
            } else {
                PhotoPreviewTrashActivity.open(activity, imageEntity);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!selector.isSelectionMode()) {
                selector.setSelectionMode(true);
                selector.setItemSelected(imageEntity, true);
                // A full refresh is needed here because entering select mode makes the check
                // visible on every row, not just this one.
                refreshSelection();
            }
            return true;
        }
    }
}
