package com.prisario.gallery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.lb.library.ToastUtils;
import com.prisario.base.BaseActivity;
import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.activity.PictureSelectActivity;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.gallery.dialog.CollageDialog;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;

import java.util.ArrayList;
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
     * Offers the two collage makers (grid or free style) for the pictures: the chosen one opens
     * with them, or, where none are given (the home's menu), the picker opens for that maker.
     */
    public static void openCollage(Activity activity, List<ImageEntity> images) {
        new CollageDialog(activity, new CollageDialog.CollageActionListener() {
            @Override
            public boolean onGridSelected() {
                openMaker(activity, images, PictureSelectActivity.GRID_COLLAGE_ID, GridCollageActivity.class);
                return true;
            }

            @Override
            public boolean onFreestyleSelected() {
                openMaker(activity, images, PictureSelectActivity.FREESTYLE_ID, FreeStyleActivity.class);
                return true;
            }
        }).show();
    }

    /** Opens the maker with the pictures among the images (at most 9), or the picker for it where there are none. */
    private static void openMaker(Activity activity, List<ImageEntity> images, int moduleId, Class<?> maker) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (ImageEntity image : images) {
            if (image.isImage()) {
                photos.add(new Photo(image.getPath(), image.getWidth(), image.getHeight()));
            }
        }
        if (photos.isEmpty()) {
            PictureSelectActivity.openActivity((BaseActivity) activity, moduleId, false);
        } else if (photos.size() > 9) {
            ToastUtils.show(activity, R.string.collage_photo_amount_tip);
        } else {
            activity.startActivity(new Intent(activity, maker).putParcelableArrayListExtra(PictureSelectActivity.PHOTO_DATUM, photos));
        }
    }

    /** Opens the picker for the photos of a slide-show video (at most 9), whose Next makes it. */
    public static void createVideo(Activity activity) {
        PictureSelectActivity.openActivity((BaseActivity) activity, PictureSelectActivity.VIDEO_ID, false);
    }
}
