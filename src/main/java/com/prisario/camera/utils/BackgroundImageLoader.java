package com.prisario.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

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
}
