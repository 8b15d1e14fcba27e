/*
 * Shows a loaded bitmap in the activity's editing and source images, pushes it onto the shared
 * EditHistory and ends the busy state; a call to a() finishes the activity instead.
 */
package com.prisario.photoeditor.photoeditor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.h;
import com.bumptech.glide.request.transition.Transition;

class BitmapLoadTarget extends h {

    final PhotoEditorActivity activity;

    BitmapLoadTarget(PhotoEditorActivity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes the load was requested as a bitmap.
        Bitmap cacheBitmap = (Bitmap) resource;
        activity.mImage.setImageBitmap(cacheBitmap);
        activity.mImageSource.setImageBitmap(cacheBitmap);
        EditHistory.getInstance().pushBitmap(cacheBitmap, false);
        activity.processing(false);
    }

    @Override
    public void a(Drawable errorDrawable) {
        activity.finish();
    }

}
