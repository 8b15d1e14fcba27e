package com.android.camera.gallery.adapter;

import android.support.v7.widget.f3;
import android.support.v7.widget.k4;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.camera.gallery.base.BaseActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.target.ThumbnailLoader;
import com.android.camera.selection.manager.ImageSelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class TrashAdapter extends f3 {
    BaseActivity activity;
    private LayoutInflater inflater;
    List<ImageEntity> items = new ArrayList();
    ImageSelectionManager selector;

    public TrashAdapter(BaseActivity activity2) {
        this.activity = activity2;
        this.inflater = this.activity.getLayoutInflater();
        this.selector = new ImageSelectionManager();
    }

    @Override
    public k4 a(ViewGroup parent, int viewType) {
        return new TrashAdapter$ItemHolder(this, this.inflater.inflate(R.layout.layout_trash_item, parent, false));
    }

    @Override
    public void b(k4 holder, int position) {
        TrashAdapter$ItemHolder image = (TrashAdapter$ItemHolder) holder;
        ImageEntity imageBean = this.items.get(position);
        ThumbnailLoader.loadThumbnail(this.activity, imageBean, image.album);
        // days left before the item is removed from the trash
        int days = (int) ((System.currentTimeMillis() - imageBean.getDeleteTime()) / 86400000L);
        int retentionDays = GalleryConfig.trashRetentionDays;
        int remainingDays = days >= retentionDays ? 0 : Math.abs(retentionDays - days - 1);
        image.videoTime.setText(this.activity.getString(remainingDays < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(remainingDays)));
        if (!imageBean.isImage()) {
            image.videoMark.setVisibility(0);
        } else {
            image.videoMark.setVisibility(8);
        }
        image.refreshCheckState(imageBean);
    }

    @Override
    public int a() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public void a(List<ImageEntity> items2) {
        this.items.clear();
        this.items.addAll(items2);
        if (this.selector.isSelectionMode()) {
            this.selector.setItems(items2);
        }
        c();
    }

    public void toggleSelectAll(boolean isSelectAll) {
        if (!this.selector.isSelectionMode()) {
            this.selector.setSelectionMode(true);
        }
        if (!isSelectAll) {
            this.selector.clearSelection();
        } else {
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
}
