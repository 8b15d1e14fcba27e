package com.android.camera.gallery.adapter;

import android.support.v7.widget.k4;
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

public class SimilarPhotoAdapter extends SectionedRecyclerAdapter implements GroupNameProvider {
    private List<ImageGroupEntity> items = new ArrayList<>();
    private LayoutInflater inflater;
    BaseActivity activity;
    GroupEntity group;
    ImageSelectionManager selector;

    public SimilarPhotoAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.group = group;
        this.selector = new ImageSelectionManager();
    }

    final List<ImageEntity> getAllImages() {
        List<ImageEntity> imageBeans = new ArrayList<>(getItemTotalCount());
        for (int i = 0; i < this.items.size(); i++) {
            imageBeans.addAll(this.items.get(i).getImages());
        }
        return imageBeans;
    }

    @Override
    public k4 createHeaderHolder(ViewGroup vg) {
        return new PictureSimilarPhotoAdapter$HeaderHolder(this, this.inflater.inflate(R.layout.layout_image_item_header, vg, false));
    }

    public void setGroups(List<ImageGroupEntity> items2) {
        this.items = items2;
        if (selector.isSelectionMode()) {
            selector.setItems(getAllImages());
        }
        notifyGroupsChanged();
    }

    @Override
    public k4 createItemHolder(ViewGroup vg) {
        return new PictureSimilarPhotoAdapter$ItemHolder(this, this.inflater.inflate(R.layout.layout_image_item, vg, false));
    }

    @Override
    public void bindHeader(k4 holder, int section, List payloads) {
        PictureSimilarPhotoAdapter$HeaderHolder headerHolder = (PictureSimilarPhotoAdapter$HeaderHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            headerHolder.bind(this.items.get(section), section);
        } else {
            headerHolder.refreshCheckState();
        }
    }

    @Override
    public void bindItem(k4 holder, int section, int offset, List payloads) {
        PictureSimilarPhotoAdapter$ItemHolder imageBeanHolder = (PictureSimilarPhotoAdapter$ItemHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            imageBeanHolder.bind((ImageEntity) this.items.get(section).getImages().get(offset), section, offset);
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
        if (groupIndex < this.items.size()) {
            return this.items.get(groupIndex).getImages().size();
        }
        return 0;
    }

    @Override
    public String getGroupTitle(int position) {
        String title = "";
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
        if (!this.selector.isSelectionMode()) {
            this.selector.setSelectionMode(true);
        }
        if (!isSelectAll) {
            this.selector.clearSelection();
        } else {
            ImageSelectionManager imageSelectionManager = this.selector;
            ArrayList arrayList = new ArrayList(getItemTotalCount() - getGroupCount());
            // the first image of every group stays unselected
            for (i = 0; i < this.items.size(); i++) {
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
        a(0, a(), "check");
    }

    public void selectAll() {
        this.selector.setSelectionMode(true);
        refreshSelection();
    }

    public void deselectAll() {
        this.selector.setSelectionMode(false);
        refreshSelection();
    }

    public boolean isAllSelected() {
        int allSelectedAlbums = 0;
        for (int i = 0; i < this.items.size(); i++) {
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
        return allSelectedAlbums >= this.items.size();
    }
}
