/*
 * The Albums page as a list: one row per album (cover, name, count) with a divider between rows.
 * GalleryMainActivity shows it when the saved view mode is list.
 */
package com.android.camera.gallery.module.home;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.camera.gallery.util.OnOperationListener;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.view.recyclerview.DividerDecoration;

public class AlbumListPageItem extends AlbumPageItem {

    public AlbumListPageItem(BaseGalleryActivity activity) {
        super(activity, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.addItemDecoration(new DividerDecoration(activity, new AlbumListSpacingFilter(this)));
        mRecyclerView.setAdapter(mAlbumAdapter);
    }

    @Override
    OnOperationListener getStopSelectListener() {
        return new AlbumListStopSelectListener(this);
    }
}
