package com.android.camera.gallery.adapter;

import android.support.v7.widget.k4;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.camera.gallery.base.BaseActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.view.recyclerview.GroupNameProvider;
import com.android.camera.selection.manager.ImageSelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class SelectAdapter extends SectionedRecyclerAdapter implements GroupNameProvider {
    private List<ImageGroupEntity> items = new ArrayList<>();
    private LayoutInflater inflater;
    BaseActivity activity;
    ImageSelectionManager selector;

    public SelectAdapter(BaseActivity activity, ImageSelectionManager selector2) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        this.selector = selector2;
    }

    @Override
    public k4 createHeaderHolder(ViewGroup vg) {
        return new SelectAdapter$HeaderHolder(this, this.inflater.inflate(R.layout.layout_image_item_header, vg, false));
    }

    public void setGroups(List<ImageGroupEntity> items2) {
        this.items = items2;
        notifyGroupsChanged();
    }

    @Override
    public k4 createItemHolder(ViewGroup vg) {
        return new SelectAdapter$ItemHolder(this, this.inflater.inflate(R.layout.layout_image_item, vg, false));
    }

    @Override
    public void bindHeader(k4 holder, int section, List payloads) {
        SelectAdapter$HeaderHolder headerHolder = (SelectAdapter$HeaderHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            headerHolder.bind(this.items.get(section), section);
        } else {
            headerHolder.refreshCheckState();
        }
    }

    @Override
    public void bindItem(k4 holder, int section, int offset, List payloads) {
        SelectAdapter$ItemHolder imageBeanHolder = (SelectAdapter$ItemHolder) holder;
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
        return this.items.get(groupIndex).getImages().size();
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

    public void refreshSelection() {
        a(0, a(), "check");
    }

    public List<ImageEntity> getAllImages() {
        List<ImageEntity> imageBeans = new ArrayList<>(getItemTotalCount());
        for (int i = 0; i < this.items.size(); i++) {
            imageBeans.addAll(this.items.get(i).getImages());
        }
        return imageBeans;
    }
}
