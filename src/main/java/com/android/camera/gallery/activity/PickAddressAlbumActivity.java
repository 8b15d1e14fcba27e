/*
 * Picks a photo by place, for the pick flow (PickImageActivity's Places): the places where the
 * pictures were taken (their EXIF location named by the Geocoder, as AddressAlbumActivity does),
 * then the photos of the chosen place by day; a tap on one answers with its content Uri
 * (PickAdapter), which PickImageActivity hands on to the app that asked.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.adapter.PickAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import photo.filter.selfie.beauty.camera.R;

public class PickAddressAlbumActivity extends BaseGalleryActivity implements View.OnClickListener {
    /** The request code of PickImageActivity's Places. */
    public static final int REQUEST_PICK = 11;
    /** Where the places are read; tests hold the read back to set up the geocoder. */
    static Executor executor = ThreadPools.getBackgroundExecutor();

    /** The place albums shown, and the pictures of each place (by name). */
    final List<GroupEntity> mPlaces = new ArrayList<>();
    private Map<String, List<ImageEntity>> mPlaceImages = new LinkedHashMap<>();
    PlaceAdapter mPlaceAdapter;
    PickAdapter mPhotoAdapter;
    RecyclerView mPlaceList;
    RecyclerView mPhotoList;
    private View mEmptyView;
    private TextView mTitle;
    Geocoder geocoder;

    /** Opens the places for {@code activity}'s pick; its result is the picked photo. */
    public static void openForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickAddressAlbumActivity.class), REQUEST_PICK);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_address_album;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        setResult(RESULT_CANCELED);
        findViewById(R.id.back).setOnClickListener(this);
        mTitle = findViewById(R.id.pick_address_title);
        mEmptyView = findViewById(R.id.pick_address_empty);
        mPlaceList = findViewById(R.id.pick_address_album_list);
        mPlaceList.setLayoutManager(new LinearLayoutManager(this));
        mPlaceAdapter = new PlaceAdapter();
        mPlaceList.setAdapter(mPlaceAdapter);
        mPhotoList = findViewById(R.id.pick_address_photo_list);
        GridLayoutManager grid = new GridLayoutManager(this, getResources().getInteger(R.integer.pick_image_columns));
        mPhotoAdapter = new PickAdapter(this);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mPhotoAdapter.getItemViewType(position) == 1 ? grid.getSpanCount() : 1;
            }
        });
        mPhotoList.setLayoutManager(grid);
        mPhotoList.setAdapter(mPhotoAdapter);
        geocoder = new Geocoder(this, getResources().getConfiguration().locale);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ImageEntity> images = new ArrayList<>();
                for (ImageEntity image : AlbumManager.getInstance().getAllImages()) {
                    if (image.isImage()) {
                        images.add(image);
                    }
                }
                Map<String, List<ImageEntity>> places = byPlace(geocoder, images);
                List<GroupEntity> albums = new ArrayList<>();
                for (Map.Entry<String, List<ImageEntity>> place : places.entrySet()) {
                    GroupEntity album = new GroupEntity(place.getKey().hashCode(), place.getKey());
                    for (ImageEntity image : place.getValue()) {
                        album.add(image);
                    }
                    albums.add(album);
                }
                mPlaceImages = places;
                runOnUiThread(new PickAddressAlbumLoadRunnable(PickAddressAlbumActivity.this, albums));
            }
        });
    }

    /** The pictures of each place name, the places in the order first met. */
    static Map<String, List<ImageEntity>> byPlace(Geocoder geocoder, List<ImageEntity> images) {
        Map<String, List<ImageEntity>> places = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            String place = AddressAlbumActivity.getPlaceName(geocoder, image.getPath());
            if (place != null) {
                List<ImageEntity> list = places.get(place);
                if (list == null) {
                    list = new ArrayList<>();
                    places.put(place, list);
                }
                list.add(image);
            }
        }
        return places;
    }

    /** Shows the place albums {@code list} (GroupEntity). */
    void onLoadEnded(List list) {
        if (isDestory || isFinishing()) {
            return;
        }
        mPlaces.clear();
        mPlaces.addAll(list);
        mPlaceAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mPlaces.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void openPlace(GroupEntity place) {
        mPhotoAdapter.setGroups(AlbumManager.groupByDay(mPlaceImages.get(place.getName())));
        mTitle.setText(place.getName());
        showPlaces(false);
    }

    private void showPlaces(boolean places) {
        mPlaceList.setVisibility(places ? View.VISIBLE : View.GONE);
        mPhotoList.setVisibility(places ? View.GONE : View.VISIBLE);
        if (places) {
            mTitle.setText(R.string.pick_address_title);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPhotoList.getVisibility() == View.VISIBLE) {
            showPlaces(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /** A row per place: its name and number of photos; a tap opens its photos. */
    class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_select_album, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GroupEntity place = mPlaces.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(getString(R.string.select_album_row, place.getName(), place.getCount()));
            row.setOnClickListener(v -> openPlace(place));
        }

        @Override
        public int getItemCount() {
            return mPlaces.size();
        }
    }
}
