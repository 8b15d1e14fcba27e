/*
 * Adds photos to an album (the album screen's menu "Add photos"): the other albums, then the
 * photos of the chosen one to check (SelectActivity); done asks copy or move (AddToDialog) and puts
 * the checked photos into the album's folder. The screen closes with RESULT_OK once they are there.
 */
package com.prisario.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.SelectActivity;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.MediaOperations;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.dialog.AddToDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class AddSelectPictureActivity extends SelectActivity {
    /** Request code 1: the album screen reloads on its result. */
    public static final int REQUEST_ADD = 1;

    /** Opens the choice of photos to add to {@code album}. */
    public static void open(Activity activity, GroupEntity album) {
        activity.startActivityForResult(new Intent(activity, AddSelectPictureActivity.class).putExtra(GROUP_ENTITY, album), REQUEST_ADD);
    }

    private GroupEntity getAlbum() {
        return getIntent().getParcelableExtra(GROUP_ENTITY);
    }

    /** The albums but the one the photos go to. */
    @Override
    protected List<GroupEntity> loadAlbums() {
        List<GroupEntity> albums = new ArrayList<>();
        for (GroupEntity album : AlbumManager.getInstance().getAlbums()) {
            if (album.getBucketId() != getAlbum().getBucketId()) {
                albums.add(album);
            }
        }
        return albums;
    }

    @Override
    protected void onSelectDone(List<ImageEntity> images) {
        if (images.isEmpty()) {
            ToastUtils.show(this, R.string.selected_picture);
            return;
        }
        GroupEntity album = getAlbum();
        File folder = new File(album.getPath()).getParentFile();
        new AddToDialog(this, images.size(), album.getName(), MediaOperations.moveOrCopy(this, images, folder)).show();
    }
}
