/*
 * Places: the media store's photos grouped by the place where they were taken. Each photo's EXIF
 * location is turned into a place name by the Geocoder (as ImageTask does for the selection);
 * photos without a location or without an answer are left out. Loading runs on a background
 * thread and AddressLoadRunnable hands the albums back on the main thread.
 */
package com.android.camera.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.adapter.AddressAlbumAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import photo.filter.selfie.beauty.camera.R;

public class AddressAlbumActivity extends BaseGalleryActivity implements View.OnClickListener {
    private AddressAlbumAdapter adapter;
    private View emptyView;

    public static void open(Context context) {
        context.startActivity(new Intent(context, AddressAlbumActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_album;
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        super.bindView(view, bundle);
        findViewById(R.id.back).setOnClickListener(this);
        setActionBarHeight();
        emptyView = findViewById(R.id.address_album_empty);
        RecyclerView list = findViewById(R.id.address_album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAlbumAdapter(this);
        list.setAdapter(adapter);
        final Geocoder geocoder = new Geocoder(this, getResources().getConfiguration().locale);
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List albums = groupByPlace(geocoder, AlbumManager.getInstance().getAllImages());
                runOnUiThread(new AddressLoadRunnable(AddressAlbumActivity.this, albums));
            }
        });
    }

    void onLoadEnded(List albums) {
        if (isDestory || isFinishing()) {
            return;
        }
        adapter.setData(albums);
        emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One album per place name, in the order the places are first met (images come newest first,
     * so each album's first image is its cover).
     */
    static List<GroupEntity> groupByPlace(Geocoder geocoder, List<ImageEntity> images) {
        Map<String, GroupEntity> albums = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            String place = getPlaceName(geocoder, image.getPath());
            if (place == null) {
                continue;
            }
            GroupEntity album = albums.get(place);
            if (album == null) {
                album = new GroupEntity(place.hashCode(), place);
                albums.put(place, album);
            }
            album.add(image);
        }
        return new ArrayList<>(albums.values());
    }

    /** The town (or, failing that, the wider area or country) of a picture's EXIF location. */
    static String getPlaceName(Geocoder geocoder, String path) {
        try {
            double[] latLong = new ExifInterface(path).getLatLong();
            if (latLong == null) {
                return null;
            }
            List<Address> places = geocoder.getFromLocation(latLong[0], latLong[1], 1);
            if (places == null || places.isEmpty()) {
                return null;
            }
            Address address = places.get(0);
            String[] names = {address.getLocality(), address.getSubAdminArea(),
                    address.getAdminArea(), address.getCountryName()};
            for (String name : names) {
                if (name != null && !name.isEmpty()) {
                    return name;
                }
            }
        } catch (Exception e) {
            // No readable location or no geocoder answer: the picture has no place.
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            AndroidUtil.end(this);
        }
    }
}
