package com.prisario.gallery.module.image;

import android.content.Context;
import android.widget.ImageView;

import com.android.camera.gallery.entity.ImageEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

/**
 * The gallery's thumbnail loading over Glide: a centre-cropped picture (or a video's first frame)
 * from its file, with a solid placeholder while it loads or when it cannot be read.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(Context context, ImageEntity entity, ImageView imageView) {
        loadImage(context, entity.getPath(), imageView);
    }

    /** The whole picture fitted into the view (not cropped), as the slide show shows it. */
    public static void load(Context context, ImageEntity entity, ImageView imageView) {
        Glide.with(context)
                .load(entity.getPath())
                .signature(new ObjectKey(new File(entity.getPath()).lastModified()))
                .fitCenter()
                .error(R.drawable.gallery_image_placeholder)
                .into(imageView);
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                // Keyed by the file's date too, so a rotated (rewritten) picture is not taken from the cache.
                .signature(new ObjectKey(new File(path).lastModified()))
                .centerCrop()
                .placeholder(R.drawable.gallery_image_placeholder)
                .error(R.drawable.gallery_image_placeholder)
                .into(imageView);
    }
}
