// The photos of one album by day with check marks, for SelectActivity.
package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.image.ImageLoader;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.selection.manager.ImageSelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Each ImageGroupEntity becomes one section, shown as a header row from bindHeader followed by one
 * item row per image from bindItem. The group and offset from the superclass index straight into
 * items.
 */
public class SelectAdapter extends SectionedRecyclerAdapter {
    private List<ImageGroupEntity> items = new ArrayList<>();
    private LayoutInflater inflater;
    BaseGalleryActivity activity;
    /**
     * Supplied by the caller rather than created here, so checks made in this list land in the
     * caller's selection. Every check mark is read back from it.
     */
    ImageSelectionManager selector;

    public SelectAdapter(BaseGalleryActivity activity, ImageSelectionManager selector2) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.selector = selector2;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup vg) {
        return new HeaderHolder(this.inflater.inflate(R.layout.layout_image_item_header, vg, false));
    }

    public void setGroups(List<ImageGroupEntity> items2) {
        this.items = items2;
        // The superclass cache is invalidated right after the swap, so section counts and
        // positions are worked out again from the new groups.
        invalidateCache();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup vg) {
        return new ItemHolder(this.inflater.inflate(R.layout.layout_image_item, vg, false));
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // An empty payload means a full bind of title and check. The "check" payload sent by
        // refreshSelection only recomputes the check, so a tap does not rebind titles.
        if (payloads == null || payloads.isEmpty()) {
            headerHolder.bind(this.items.get(section), section);
        } else {
            headerHolder.refreshCheckState();
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int offset, List payloads) {
        ItemHolder imageBeanHolder = (ItemHolder) holder;
        // Same split as for headers: a payload refresh skips reloading the thumbnail through
        // ImageLoader and only resets the check.
        if (payloads == null || payloads.isEmpty()) {
            imageBeanHolder.bind(this.items.get(section).getImages().get(offset), section, offset);
        } else {
            imageBeanHolder.refreshCheckState();
        }
    }

    @Override
    public int getGroupCount() {
        return this.items.size();
    }

    @Override
    public int getGroupItemCount(int groupIndex) {
        return this.items.get(groupIndex).getImages().size();
    }

    public String getGroupTitle(int position) {
        String title = "";
        // resolveSection gives an array whose first entry is the section index, and an empty array
        // yields "". The index is tested against items.size(), so a position past the groups also
        // gives "" instead of throwing.
        if (resolveSection(position).length > 0) {
            int sectionIndex = resolveSection(position)[0];
            if (sectionIndex < this.items.size()) {
                return this.items.get(sectionIndex).getTitle();
            }
        }
        return title;
    }

    public void refreshSelection() {
        // Every row, headers included, is rebound with the "check" payload. A day header therefore
        // follows when one of its photos is toggled.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public List<ImageEntity> getAllImages() {
        // The capacity is only a size hint. Images come out group by group, in each group's own
        // order.
        List<ImageEntity> imageBeans = new ArrayList<>(getChildItemCount());
        for (int i = 0; i < this.items.size(); i++) {
            imageBeans.addAll(this.items.get(i).getImages());
        }
        return imageBeans;
    }

    /** A day header; a tap checks or unchecks the whole day. */
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final View checked;
        ImageGroupEntity group;

        HeaderHolder(View v) {
            super(v);
            title = v.findViewById(R.id.item_header_title);
            checked = v.findViewById(R.id.item_header_checked);
            checked.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int section) {
            this.group = group;
            title.setText(group.getTitle());
            refreshCheckState();
        }

        void refreshCheckState() {
            // The header shows as checked only when the selector holds every image of the day.
            checked.setSelected(selector.containsAllItems(group.getImages()));
        }

        @Override
        public void onClick(View v) {
            // The tap is all or nothing. With 3 of 5 photos checked it checks all 5, and only when
            // all 5 are already checked does it uncheck them.
            selector.updateItems(group.getImages(), !selector.containsAllItems(group.getImages()));
            refreshSelection();
        }
    }

    /** One photo with its check mark; a tap toggles the check. */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final android.widget.ImageView image;
        final View check;
        ImageEntity entity;

        ItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.item_image_view);
            check = v.findViewById(R.id.item_image_select);
            // The whole cell takes the tap here, while a header reacts only to its check view.
            v.setOnClickListener(this);
        }

        void bind(ImageEntity entity, int section, int offset) {
            this.entity = entity;
            ImageLoader.loadImage(activity, entity.getPath(), image);
            refreshCheckState();
        }

        void refreshCheckState() {
            boolean selected = selector.isSelected(entity);
            // The check is always shown, since this list exists only for picking.
            check.setVisibility(View.VISIBLE);
            check.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            selector.setItemSelected(entity, !selector.isSelected(entity));
            // The full refresh lets the day header pick up the change as well.
            refreshSelection();
        }
    }
}
