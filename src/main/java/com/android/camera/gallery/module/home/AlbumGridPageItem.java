/*
 * The Albums page as a grid: a header row with the number of albums, then one cell per album
 * (cover, name, count). GalleryMainActivity shows it when the saved view mode is grid.
 */
package com.android.camera.gallery.module.home;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.util.OnOperationListener;
import com.android.camera.selection.manager.GroupSorter;
import com.prisario.camera.gallery.base.BaseGalleryActivity;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class AlbumGridPageItem extends AlbumPageItem {
    private final TextView mHeaderView;

    public AlbumGridPageItem(BaseGalleryActivity activity) {
        super(activity, false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity,
                activity.getResources().getInteger(R.integer.album_grid_columns));
        mRecyclerView.setLayoutManager(layoutManager);
        mHeaderView = (TextView) activity.getLayoutInflater().inflate(R.layout.layout_album_grid_header, mRecyclerView, false);
        mAlbumAdapter.setHeaderView(mHeaderView);
        mRecyclerView.setAdapter(mAlbumAdapter);
        // Set after the adapter, which installs its own header lookup when attached.
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, layoutManager));
    }

    @Override
    OnOperationListener getStopSelectListener() {
        return new AlbumGridStopSelectListener(this);
    }

    /** Every album, hidden ones too, and the albums shown: the others, in the chosen order. */
    @Override
    protected Object loadInBackground() {
        AlbumPageData data = new AlbumPageData(this);
        data.entries = AlbumManager.getInstance().getAllAlbums();
        data.albums = AlbumManager.getInstance().filterAlbums(data.entries);
        GroupSorter.sort(data.albums);
        AlbumManager.getInstance().addSpecialAlbums(data.albums);
        return data;
    }

    @Override
    protected void onLoadEnded(Object o) {
        AlbumPageData data = (AlbumPageData) o;
        List<GroupEntity> albums = data.albums;
        int hidden = data.entries.size() - AlbumManager.getInstance().filterAlbums(data.entries).size();
        String shown = mActivity.getResources().getQuantityString(R.plurals.album_header, albums.size(), albums.size());
        mHeaderView.setText(hidden > 0 ? mActivity.getString(R.string.album_header_hidden, shown, hidden) : shown);
        showAlbums(albums);
    }
}
