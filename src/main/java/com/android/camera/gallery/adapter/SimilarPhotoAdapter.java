/*
 * Lists groups of similar photos, each ImageGroupEntity as a header row followed by its photos,
 * with an ImageSelectionManager that the adapter creates and exposes through getSelector. Its
 * select-all rule keeps the first photo of each group unchecked, and isAllSelected applies the
 * same rule when judging whether all is selected. Every selection change ends in refreshSelection,
 * whose "check" payload makes the bind methods refresh only check marks. setGroups trims the
 * selection to photos still listed when select mode is on. Tapping a photo opens
 * PhotoPreviewSimilarPhotoActivity on that photo's group, starting at its offset.
 */
package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.gallery.activity.PhotoPreviewSimilarPhotoActivity;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.prisario.camera.gallery.view.recyclerview.GroupNameProvider;
import com.prisario.gallery.module.image.ImageLoader;
import com.android.camera.selection.manager.ImageSelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class SimilarPhotoAdapter extends SectionedRecyclerAdapter implements GroupNameProvider {
    private List<ImageGroupEntity> items = new ArrayList<>();
    private LayoutInflater inflater;
    BaseGalleryActivity activity;
    GroupEntity group;
    /**
     * Created here, so the selection belongs to this adapter. Outside code reaches it only through
     * getSelector.
     */
    ImageSelectionManager selector;

    public SimilarPhotoAdapter(BaseGalleryActivity activity, GroupEntity group) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.group = group;
        this.selector = new ImageSelectionManager();
    }

    final List<ImageEntity> getAllImages() {
        // Flattens the groups into one list, group by group, for retaining the selection in
        // setGroups.
        List<ImageEntity> imageBeans = new ArrayList<>(getChildItemCount());
        for (int i = 0; i < this.items.size(); i++) {
            imageBeans.addAll(this.items.get(i).getImages());
        }
        return imageBeans;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup vg) {
        return new HeaderHolder(this.inflater.inflate(R.layout.layout_image_item_header, vg, false));
    }

    public void setGroups(List<ImageGroupEntity> items2) {
        this.items = items2;
        // In select mode the selector keeps only photos still found in the new groups. Outside
        // select mode the selection is left untouched.
        if (selector.isSelectionMode()) {
            selector.retainItems(getAllImages());
        }
        invalidateCache();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup vg) {
        return new ItemHolder(this.inflater.inflate(R.layout.layout_image_item, vg, false));
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            headerHolder.bind(this.items.get(section), section);
        } else {
            headerHolder.refreshCheckState();
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int offset, List payloads) {
        ItemHolder imageBeanHolder = (ItemHolder) holder;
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
        // An index past the list counts as an empty group instead of throwing.
        if (groupIndex < this.items.size()) {
            return this.items.get(groupIndex).getImages().size();
        }
        return 0;
    }

    @Override
    public String getGroupName(int position) {
        String title = "";
        // resolveSection gives the section index as its first entry. An empty result or an index
        // beyond items gives "".
        if (resolveSection(position).length > 0) {
            int sectionIndex = resolveSection(position)[0];
            if (sectionIndex < this.items.size()) {
                return this.items.get(sectionIndex).getTitle();
            }
        }
        return title;
    }

    public void toggleSelectAll(boolean isSelectAll) {
        int i = 0;
        // Select mode is switched on first, whether checking all or none.
        if (!this.selector.isSelectionMode()) {
            this.selector.setSelectionMode(true);
        }
        if (!isSelectAll) {
            this.selector.clearSelection();
        } else {
            ImageSelectionManager imageSelectionManager = this.selector;
            // The capacity is the total photo count minus one per group. With groups of 3 and 2
            // photos it is 5 − 2 = 3: photos 2 and 3 of the first group plus photo 2 of the
            // second.
            ArrayList arrayList = new ArrayList(getChildItemCount() - getGroupCount());
            // the first image of every group stays unselected
            for (i = 0; i < this.items.size(); i++) {
                // A group with a single photo adds nothing, since its only photo is the one kept.
                if (this.items.get(i).getImages().size() > 1) {
                    arrayList.addAll(this.items.get(i).getImages().subList(1, this.items.get(i).getImages().size()));
                }
            }
            imageSelectionManager.selectItems(arrayList);
        }
        refreshSelection();
    }

    public ImageSelectionManager getSelector() {
        return this.selector;
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void selectAll() {
        // Only switches select mode on and redraws the checks; no photo is checked or unchecked
        // here.
        this.selector.setSelectionMode(true);
        refreshSelection();
    }

    public void deselectAll() {
        // Only switches select mode off and redraws the checks; the selector is not cleared here.
        this.selector.setSelectionMode(false);
        refreshSelection();
    }

    public boolean isAllSelected() {
        int allSelectedAlbums = 0;
        for (int i = 0; i < this.items.size(); i++) {
            // Groups of 0 or 1 photos skip the count and are always counted as done.
            if (this.items.get(i).getImages().size() > 1) {
                List<ImageEntity> imageBeans = new ArrayList<>(this.items.get(i).getImages());
                int subSelectedAlbums = 0;
                for (int j = 0; j < imageBeans.size(); j++) {
                    if (this.selector.isSelected(imageBeans.get(j))) {
                        subSelectedAlbums++;
                    }
                }
                // a group counts as fully selected when all images but one are selected
                if (subSelectedAlbums + 1 < imageBeans.size()) {
                    continue;
                }
            }
            allSelectedAlbums++;
        }
        // With no groups at all the result is true, since 0 >= 0.
        return allSelectedAlbums >= this.items.size();
    }

    /** A group's header: its title and a check that checks or unchecks the whole group. */
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final android.widget.TextView title;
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
            checked.setVisibility(View.VISIBLE);
            // The header is checked only when every photo of the group, the first included, is in
            // the selector.
            checked.setSelected(selector.containsAllItems(group.getImages()));
        }

        @Override
        public void onClick(View v) {
            // All or nothing: a partly checked group becomes fully checked, and only a fully
            // checked one is cleared.
            selector.updateItems(group.getImages(), !selector.containsAllItems(group.getImages()));
            refreshSelection();
        }
    }

    /** One photo: a tap on its check toggles it, a tap on the photo previews its group from it. */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final android.widget.ImageView image;
        final View check;
        ImageEntity entity;
        int section;
        /**
         * section and offset are kept from bind so a tap can open the preview on the right group
         * and photo.
         */
        int offset;

        ItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.item_image_view);
            check = v.findViewById(R.id.item_image_select);
            check.setOnClickListener(this);
            // The check and the cell share one listener, and onClick tells them apart by comparing
            // v with check.
            v.setOnClickListener(this);
        }

        void bind(ImageEntity entity, int section, int offset) {
            this.entity = entity;
            this.section = section;
            this.offset = offset;
            ImageLoader.loadImage(activity, entity.getPath(), image);
            refreshCheckState();
        }

        void refreshCheckState() {
            check.setVisibility(View.VISIBLE);
            check.setSelected(selector.isSelected(entity));
        }

        @Override
        public void onClick(View v) {
            if (v == check) {
                selector.setItemSelected(entity, !selector.isSelected(entity));
                refreshSelection();
            } else {
                // The preview gets the whole group's photo list and starts at this photo's offset.
                PhotoPreviewSimilarPhotoActivity.open(activity, items.get(section).getImages(), offset);
            }
        }
    }
}
