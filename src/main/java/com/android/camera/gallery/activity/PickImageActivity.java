/*
 * Lets the caller pick one photo from a day-grouped grid of images, or hand off to a by-place
 * picker whose result is passed straight back. onCreate builds the grid, sets the default result
 * to canceled and starts the load on a background executor. The background job reads all day
 * groups, strips the videos with onlyImages, and hands the groups to PickImageLoadRunnable on the
 * main thread. onLoadEnded then fills the adapter and, while isScrollToBottom holds, posts a
 * scroll. Views are touched only on the main thread; the background job touches none of them.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.adapter.PickAdapter;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Answers a PICK / GET_CONTENT intent for image/*: the photos grouped by day; a tap on one
 * returns its content Uri (see PickAdapter.ItemHolder).
 */
public class PickImageActivity extends Activity {

    /**
     * Created in onCreate and empty until onLoadEnded gives it the filtered groups.
     */
    PickAdapter mAdapter;

    GridLayoutManager mLayoutManager;

    GalleryRecyclerView mRecyclerView;

    View mEmptyView;

    /**
     * Scroll to the configured end once, after the first load
     */
    boolean isScrollToBottom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        findViewById(R.id.pick_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pick_image_places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickAddressAlbumActivity.openForResult(PickImageActivity.this);
            }
        });
        mEmptyView = findViewById(R.id.pick_image_empty);
        mRecyclerView = (GalleryRecyclerView) findViewById(R.id.pick_image_recyclerview);
        // The column count comes from a resource, so it can differ per screen configuration
        // without code changes.
        mLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.pick_image_columns));
        mLayoutManager.setSpanSizeLookup(new PickImageSpanLookup(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PickAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The caller sees a cancel unless a pick or a place result replaces this later; leaving by
        // the back button keeps it.
        setResult(RESULT_CANCELED);
        // Reading every image group runs off the main thread; runOnUiThread brings the result back
        // because views may only change there.
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Example: days of 3 photos plus 1 video, and of 2 videos only, become one day of
                // the 3 photos.
                List<ImageGroupEntity> groups = onlyImages(AlbumManager.getInstance().getAllImageGroups());
                runOnUiThread(new PickImageLoadRunnable(PickImageActivity.this, groups));
            }
        });
    }

    /** The day groups with their videos left out; days that had only videos are dropped. */
    static List<ImageGroupEntity> onlyImages(List<ImageGroupEntity> groups) {
        // Each kept day is a new group with the same title, so the groups passed in are left
        // unchanged.
        List<ImageGroupEntity> result = new ArrayList<>();
        for (ImageGroupEntity group : groups) {
            ImageGroupEntity images = new ImageGroupEntity(group.getTitle());
            for (ImageEntity entity : group.getImages()) {
                if (entity.isImage()) {
                    images.getImages().add(entity);
                }
            }
            if (!images.getImages().isEmpty()) {
                result.add(images);
            }
        }
        return result;
    }

    /** A photo picked by place answers the pick as one picked here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to this screen's own request closes it; a cancelled place pick leaves
        // this picker open.
        if (requestCode == PickAddressAlbumActivity.REQUEST_PICK && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    void onLoadEnded(List list) {
        // The load can end after the user has left; the guard skips updating an adapter nobody
        // will see.
        if (isFinishing()) {
            return;
        }
        mAdapter.setGroups(list);
        mAdapter.notifyDataSetChanged();
        if (isScrollToBottom) {
            // Posted so the scroll runs after the RecyclerView has laid out the new data.
            mRecyclerView.post(new PickImageScrollRunnable(this));
        }
    }
}
