package com.android.camera.gallery.target;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.camera.gallery.view.subscaleview.ScaleImageView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;

public final class ScaleImageTarget extends CustomTarget<Bitmap> {
    final ScaleImageView imageView;

    @Override
    public void onResourceReady(Bitmap res, Transition<? super Bitmap> glideAnimation) {
        // Glide owns the bitmap (its pool), so the view shows it without recycling it.
        imageView.setImage(ImageSource.cachedBitmap(res));
    }

    public ScaleImageTarget(ScaleImageView view) {
        super();
        imageView = view;
    }

    @Override
    public void onLoadFailed(Drawable result) {
        // Rotation and zoom are switched off before this drawable is shown. Only a BitmapDrawable
        // is accepted, because of the cast below.
        imageView.setRotateEnable(false);
        imageView.setZoomEnabled(false);
        if (result instanceof BitmapDrawable) {
            imageView.setImage(ImageSource.cachedBitmap((((BitmapDrawable) result).getBitmap())));
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The bitmap goes back to Glide's pool, so the view lets go of it.
        imageView.recycle();
    }
}
