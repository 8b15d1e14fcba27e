package com.android.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.camera.entity.ParentEntity;
import com.android.camera.gallery.view.subscaleview.ScaleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;

/**
 * Loads a picture, or a video's first frame, into a ScaleImageView through Glide.
 */
public class ImageLoader {

    /** A new load into the same view cancels the one before, so a recycled page shows only its item. */
    public static void loadImage(Context context, ScaleImageView view, ParentEntity entity) {
        Glide.with(context).asBitmap().load(new File(entity.getPath())).into(new ScaleImageViewTarget(view));
    }

    private static class ScaleImageViewTarget extends CustomViewTarget<ScaleImageView, Bitmap> {

        ScaleImageViewTarget(ScaleImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Glide owns the bitmap, so the view must not recycle it.
            view.setImage(ImageSource.cachedBitmap(resource));
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
        }

        @Override
        protected void onResourceCleared(Drawable placeholder) {
            view.recycle();
        }
    }
}
