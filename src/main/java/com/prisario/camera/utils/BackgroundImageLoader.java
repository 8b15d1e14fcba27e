package com.prisario.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Loads the collage and stitch screens' pictures off the main thread through Glide. */
public class BackgroundImageLoader {

    private BackgroundImageLoader() {
    }

    /** The picture at the path, fitted into the screen's width; call off the main thread. Null where it can't be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        int size = context.getResources().getDisplayMetrics().widthPixels;
        try {
            return Glide.with(context).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).submit(size, size).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the picture at newPath to the free style canvas as a new photo sticker. */
    public static void loadSticker(Context context, String oldPath, String newPath, FreeStyleView view) {
        loadSticker(context, oldPath, newPath, view, false, true);
    }

    /**
     * Puts the picture at newPath in the place of the selected photo sticker. edited: the
     * picture is an edit (crop, mosaic) of the sticker's photo at oldPath rather than a new photo.
     */
    public static void loadSticker(Context context, String oldPath, String newPath, FreeStyleView view, boolean edited) {
        loadSticker(context, oldPath, newPath, view, edited, false);
    }

    private static void loadSticker(final Context context, final String oldPath, final String newPath,
                                    final FreeStyleView view, final boolean edited, final boolean add) {
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable;
                try {
                    drawable = Glide.with(context).asDrawable().load(newPath)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).submit().get();
                } catch (Exception e) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoSticker sticker = new PhotoSticker(context, drawable, edited ? oldPath : newPath, newPath);
                        if (add) {
                            view.addPhoto(sticker);
                        } else {
                            view.replacePhoto(sticker);
                        }
                    }
                });
            }
        });
    }
}
