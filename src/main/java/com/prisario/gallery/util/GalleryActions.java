package com.prisario.gallery.util;

import android.app.Activity;
import android.content.Context;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.dialog.CollageDialog;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/** Actions the gallery home starts from its menu and at its start. */
public class GalleryActions {
    private GalleryActions() {
    }

    /**
     * Applies the hidden albums found at start (the hidden albums the media store still holds):
     * marks of albums that are gone are forgotten, the others stay hidden.
     */
    public static void applyHiddenData(Context context, List<GroupEntity> hiddenAlbums) {
        HiddenAlbumManager.getInstance().retainHidden(hiddenAlbums);
    }

    /**
     * Offers the two collage makers (grid or free style) for the pictures. The makers are not part
     * of the gallery build yet: either choice says so.
     */
    public static void openCollage(Activity activity, List<ImageEntity> images) {
        new CollageDialog(activity, new CollageDialog.CollageActionListener() {
            @Override
            public boolean onGridSelected() {
                ToastUtils.show(activity, R.string.gallery_collage_unavailable);
                return true;
            }

            @Override
            public boolean onFreestyleSelected() {
                ToastUtils.show(activity, R.string.gallery_collage_unavailable);
                return true;
            }
        }).show();
    }

    /** The video maker is not part of the gallery build yet: says so. */
    public static void createVideo(Activity activity) {
        ToastUtils.show(activity, R.string.gallery_create_video_unavailable);
    }
}
