package com.android.camera.gallery.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.camera.gallery.base.BaseActivity;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.util.GallerySettings;
import com.android.camera.selection.data.album.AlbumManager;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class SelectAlbumAdapter extends HeaderRecyclerAdapter {
    List<GroupEntity> albums;
    BaseActivity activity;
    private LayoutInflater inflater;
    boolean isListMode;
    private List<GroupEntity> filteredAlbums;
    public SelectAlbumAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        isListMode = GallerySettings.getInstance().isViewAsList();
    }

    public void setAlbums(List<GroupEntity> data) {
        this.albums = data;
        filteredAlbums = AlbumManager.getInstance().filterAlbums(this.albums);
        c();
    }

    public List<GroupEntity> getFilteredAlbums() {
        return filteredAlbums;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SelectAlbumAdapter$AlbumHolder(this, inflater.inflate(isListMode ? R.layout.layout_album_list_item : R.layout.layout_album_grid_item, null));
    }


    @Override
    public void bindItem(BaseViewHolder itemHolder, int position, List payloads) {
        if (itemHolder.getItemViewType() == 0) {
            return;
        }
        SelectAlbumAdapter$AlbumHolder albumHolder = (SelectAlbumAdapter$AlbumHolder) itemHolder;
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bind(this.albums.get(position));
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
    public long b(int i) {
        return (long) i;
    }
}
