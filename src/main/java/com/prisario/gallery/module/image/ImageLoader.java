package com.prisario.gallery.module.image;

import android.content.Context;
import android.widget.ImageView;

import com.android.camera.gallery.entity.ImageEntity;
import com.bumptech.glide.Glide;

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

    public static void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .centerCrop()
                .placeholder(R.drawable.gallery_image_placeholder)
                .error(R.drawable.gallery_image_placeholder)
                .into(imageView);
    }
}
