package com.prisario.camera.gallery.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.util.DeleteOperation;
import com.android.camera.gallery.util.FavoriteUtil;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.OnOperationListener;
import com.android.camera.gallery.util.ThirdDeleteOperation;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.dialog.DeleteInfoDialog;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.util.GalleryActions;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * What the gallery does with chosen pictures and videos: delete them (after DeleteInfoDialog asks,
 * into the trash or for good), mark them as favourites or take them out, make a collage, share them with another app, set one as the
 * wallpaper.
 */
public final class ImageActions {

    private ImageActions() {
    }

    /**
     * Deletes the items once the user agrees: items of the trash, and all items while
     * GalleryConfig.deleteMode is 0, for good, else into the trash. The listener hears when the
     * files are done with.
     */
    public static void delete(final Activity activity, final List<ImageEntity> images, final OnOperationListener listener) {
        new DeleteInfoDialog(activity, images, v -> {
            if (images.get(0).getDeleteTime() > 0) {
                new ThirdDeleteOperation(activity, images, listener).delete();
            } else if (GalleryConfig.deleteMode == 0) {
                new DeleteOperation(activity, images, listener).delete();
            } else {
                new DeleteOperation(activity, images, listener).moveToTrash();
            }
        }).show();
    }

    /** Marks the items as favourites, or takes them out; the gallery pages reload. True: done. */
    public static boolean setFavorite(Activity activity, List<ImageEntity> images, boolean favorite) {
        FavoriteUtil.setFavorite(images, favorite);
        AlbumManager.getInstance().notifyChanged();
        return true;
    }

    /** Makes a collage of the pictures (GalleryActions asks grid or freestyle); true: it started. */
    public static boolean openCollage(Activity activity, List<ImageEntity> images) {
        GalleryActions.openCollage(activity, images);
        return true;
    }

    /** Offers the items to another app: their media-store content URIs, one (SEND) or more (SEND_MULTIPLE). */
    public static void share(Activity activity, List<ImageEntity> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean pictures = false;
        boolean videos = false;
        for (ImageEntity image : images) {
            uris.add(ContentUris.withAppendedId(image.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId()));
            pictures |= image.isImage();
            videos |= image.isVideo();
        }
        Intent send = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        send.setType(pictures && videos ? "*/*" : videos ? "video/*" : "image/*");
        if (uris.size() == 1) {
            send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }

    /** Sets the picture as the wallpaper, in the background; a toast tells how it went. */
    public static void setWallpaper(final Activity activity, final ImageEntity image) {
        ThreadPools.getBackgroundExecutor().execute(() -> {
            boolean done;
            try (InputStream in = new FileInputStream(image.getPath())) {
                WallpaperManager.getInstance(activity).setStream(in);
                done = true;
            } catch (Exception e) {
                done = false;
            }
            final int message = done ? R.string.wallpaper_success : R.string.wallpaper_failed;
            activity.runOnUiThread(() -> ToastUtils.show(activity, message));
        });
    }
}
