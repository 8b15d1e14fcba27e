/*
 * The groups of alike photos a scan found, each headed by its date. All but the first photo of
 * each group start checked; the check marks and the headers change them, select all checks all but
 * the first again, a tap on a photo previews its group. Delete sends the checked photos through the
 * gallery's delete (for good or into the trash); the deleted ones then leave the groups, and groups
 * left with one photo go.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.adapter.SimilarPhotoAdapter;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.util.ImageActions;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class SimilarPhotoActivity extends BaseGalleryActivity implements View.OnClickListener {
    /** The groups handed from the scan to the screen (an ImageEntity is no Parcelable). */
    private static List<ImageGroupEntity> sGroups;

    SimilarPhotoAdapter mAdapter;
    RecyclerView mRecyclerView;
    GridLayoutManager mLayoutManager;
    List<ImageGroupEntity> mGroupEntityList = new ArrayList<>();
    /** The photos of the last delete. */
    final List<ImageEntity> tempDelete = new ArrayList<>();
    private View mEmptyView;

    /** Opens the groups {@code list} (ImageGroupEntity) of a scan. */
    public static void openSimilarPhoto(Activity activity, List list) {
        sGroups = new ArrayList<>(list);
        activity.startActivity(new Intent(activity, SimilarPhotoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photo;
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        setActionBarHeight();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.similar_select_all).setOnClickListener(this);
        findViewById(R.id.similar_delete).setOnClickListener(this);
        mEmptyView = findViewById(R.id.similar_empty);
        mRecyclerView = findViewById(R.id.similar_recyclerview);
        mLayoutManager = new GridLayoutManager(this, 4);
        mLayoutManager.setSpanSizeLookup(new SimilarPhotoSpanLookup(this));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SimilarPhotoAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        if (sGroups != null) {
            mGroupEntityList = sGroups;
        }
        mRecyclerView.post(new SimilarPhotoLoadRunnable(this));
    }

    void onLoadEnded(List list) {
        if (isDestory) {
            return;
        }
        boolean first = mAdapter.getItemCount() == 0;
        mAdapter.setGroups(list);
        if (first) {
            mAdapter.toggleSelectAll(true);
            mRecyclerView.post(new SimilarPhotoScrollRunnable(this));
        }
        mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A delete (here or in the preview) is done: the photos gone leave their groups. */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        runOnUiThread(() -> {
            for (Iterator<ImageGroupEntity> groups = mGroupEntityList.iterator(); groups.hasNext(); ) {
                List<ImageEntity> images = groups.next().getImages();
                for (Iterator<ImageEntity> it = images.iterator(); it.hasNext(); ) {
                    ImageEntity image = it.next();
                    if (tempDelete.contains(image) || !new File(image.getPath()).exists()) {
                        it.remove();
                    }
                }
                if (images.size() < 2) {
                    groups.remove();
                }
            }
            tempDelete.clear();
            onLoadEnded(mGroupEntityList);
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.similar_select_all) {
            mAdapter.toggleSelectAll(!mAdapter.isAllSelected());
        } else if (id == R.id.similar_delete) {
            List<ImageEntity> selected = new ArrayList<>(mAdapter.getSelector().getItems());
            if (selected.isEmpty()) {
                ToastUtils.show(this, R.string.selected_picture);
            } else {
                ImageActions.delete(this, selected, new SimilarPhotoTempDeleteCallback(this, selected));
            }
        }
    }
}
