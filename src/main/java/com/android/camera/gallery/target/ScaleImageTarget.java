package com.android.camera.gallery.target;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import b.b.a.x.n.c;

import com.android.camera.gallery.view.subscaleview.ImageSource;
import com.android.camera.gallery.view.subscaleview.ScaleImageView;
import com.bumptech.glide.request.target.h;

final class ScaleImageTarget extends h {
    final ScaleImageView imageView;

    @Override
    public void a(Object o, c glideAnimation) {
        // The delivered resource must be a Bitmap. Any other type throws ClassCastException here.
        Bitmap res = (Bitmap) o;
        imageView.setImage(ImageSource.fromBitmap(res));
    }

    ScaleImageTarget(ScaleImageView view) {
        super();
        imageView = view;
    }

    @Override
    public void a(Drawable result) {
        // Rotation and zoom are switched off before this drawable is shown. Only a BitmapDrawable
        // is accepted, because of the cast below.
        imageView.setRotateEnable(false);
        imageView.setZoomEnabled(false);
        imageView.setImage(ImageSource.fromBitmap((((BitmapDrawable) result).getBitmap())));
    }
}
