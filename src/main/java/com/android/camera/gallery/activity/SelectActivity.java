/*
 * Picks photos: the albums first, then the photos of the chosen album with check marks; done
 * returns RESULT_OK with the checked photos' paths (EXTRA_PATHS).
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.adapter.SelectAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.selection.manager.ImageSelectionManager;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import photo.filter.selfie.beauty.camera.R;

/**
 * One screen holds two lists and shows one at a time through showAlbums: the albums load when the
 * views are bound, and each tapped album loads its photos through SelectLoadTask. Checks live in
 * one selector for the whole screen.
 */
public class SelectActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * Key of the ArrayList of String paths put in the OK result.
     */
    public static final String EXTRA_PATHS = "selected_paths";

    /** Where the loads run; tests run them in place. */
    static Executor executor = ThreadPools.getExecutor();

    GroupEntity mAlbumGroup;
    AlbumAdapter mAlbumImageAdapger;
    GridLayoutManager mImageLayoutManager;
    SelectAdapter mPhotoAdapter;
    RecyclerView albumRecyclerview;
    RecyclerView photoRecyclerview;
    /**
     * Shared with the photo adapter for the screen's lifetime; nothing here clears it when another
     * album is opened, so checks from several albums add up.
     */
    final ImageSelectionManager selector = new ImageSelectionManager();

    public static void openForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.select_back).setOnClickListener(this);
        view.findViewById(R.id.select_done).setOnClickListener(this);
        albumRecyclerview = view.findViewById(R.id.select_album_recyclerview);
        mAlbumImageAdapger = new AlbumAdapter();
        // Albums are laid out two per row, with SelectAlbumSpanLookup deciding each item's span.
        mImageLayoutManager = new GridLayoutManager(this, 2);
        mImageLayoutManager.setSpanSizeLookup(new SelectAlbumSpanLookup(this));
        albumRecyclerview.setLayoutManager(mImageLayoutManager);
        albumRecyclerview.setAdapter(mAlbumImageAdapger);

        photoRecyclerview = view.findViewById(R.id.select_photo_recyclerview);
        // Selection mode is on from the start and nothing here turns it off, so a tap on a photo
        // toggles its check.
        selector.setSelectionMode(true);
        mPhotoAdapter = new SelectAdapter(this, selector);
        GridLayoutManager photoManager = new GridLayoutManager(this, 4);
        photoManager.setSpanSizeLookup(new SelectPhotoSpanLookup(this, photoManager));
        photoRecyclerview.setLayoutManager(photoManager);
        photoRecyclerview.setAdapter(mPhotoAdapter);

        // Album loading runs on the executor; the result comes back to the main thread in a
        // SelectLoadResult through SelectLoadEndRunnable.
        executor.execute(() -> {
            SelectLoadResult result = new SelectLoadResult(this);
            result.albumList = loadAlbums();
            runOnUiThread(new SelectLoadEndRunnable(this, result));
        });
    }

    /** The albums to choose from (off the main thread). */
    protected List<GroupEntity> loadAlbums() {
        return AlbumManager.getInstance().getAlbums();
    }

    void onLoadEnded(SelectLoadResult result) {
        // A null album list is shown as an empty one instead of failing in getItemCount.
        mAlbumImageAdapger.albums = result.albumList == null ? new ArrayList<>() : result.albumList;
        mAlbumImageAdapger.notifyDataSetChanged();
        // With albums true, showAlbums never reads mAlbumGroup, so this works before any album has
        // been opened.
        showAlbums(true);
    }

    void onLoadAlbumEnded(List list) {
        // The album's photos are grouped by day before they reach the adapter.
        mPhotoAdapter.setGroups(AlbumManager.groupByDay(list));
        showAlbums(false);
        photoRecyclerview.post(new SelectScrollRunnable(this));
    }

    void openAlbum(GroupEntity album) {
        // Set before the load starts; showAlbums(false) later reads its name for the title, so it
        // must not be null then.
        mAlbumGroup = album;
        executor.execute(new SelectLoadTask(this));
    }

    private void showAlbums(boolean albums) {
        albumRecyclerview.setVisibility(albums ? View.VISIBLE : View.GONE);
        photoRecyclerview.setVisibility(albums ? View.GONE : View.VISIBLE);
        // With albums false this needs mAlbumGroup, which openAlbum has set before any photo load
        // ends.
        setTitle(albums ? getString(R.string.select_title) : mAlbumGroup.getName());
    }

    @Override
    public void onBackPressed() {
        // Back from the photos returns to the albums and keeps the checks; back from the albums
        // leaves the screen.
        if (photoRecyclerview.getVisibility() == View.VISIBLE) {
            showAlbums(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_back) {
            onBackPressed();
        } else if (v.getId() == R.id.select_done) {
            // A copy of the checked items is passed, so later changes to the selector cannot alter
            // the list being returned.
            onSelectDone(new ArrayList<ImageEntity>(selector.getItems()));
        }
    }

    /** Done with the photos checked: returns their paths. */
    protected void onSelectDone(List<ImageEntity> images) {
        // Example: two checked photos give two paths in the selector's order; with nothing
        // checked, done still returns RESULT_OK with an empty list.
        ArrayList<String> paths = new ArrayList<>();
        for (ImageEntity image : images) {
            paths.add(image.getPath());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
        finish();
    }

    /** The album rows: name and count; a tap opens the album's photos. */
    class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<GroupEntity> albums = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // All rows share one layout, so every position reports the same type.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_select_album, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupEntity album = albums.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(getString(R.string.select_album_row, album.getName(), album.getCount()));
            // The listener captures the album bound at this position; binding a recycled row
            // replaces it, so a tap opens the album currently shown.
            row.setOnClickListener(v -> openAlbum(album));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
