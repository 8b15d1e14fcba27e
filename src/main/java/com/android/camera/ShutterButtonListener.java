package com.android.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.android.camera.activity.CameraActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera module that answers the shutter button. Pictures it has as bitmaps are saved on a
 * background thread while the circle progress around the shutter runs.
 */
public abstract class ShutterButtonListener implements CameraModule {
    final CameraActivity holder;
    final Context context;
    final List<String> savedImagePaths = new ArrayList<>();
    private final List<Bitmap> pendingBitmaps = new ArrayList<>();

    protected ShutterButtonListener(CameraActivity activity) {
        this.holder = activity;
        this.context = activity;
    }

    public abstract void onShutterButtonClick();

    /** Saves the bitmaps into the save folder and has the media store scan them. */
    void savePictures(List<Bitmap> bitmaps) {
        pendingBitmaps.addAll(bitmaps);
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new AnimationProgressListener(this));
        animator.start();
        new BackgroundThread(this).start();
    }

    /** Runs on the main thread once the pictures given to savePictures are saved. */
    void onPicturesSaved() {
    }

    void runBackgroundTask() {
        savedImagePaths.clear();
        for (Bitmap bitmap : pendingBitmaps) {
            new SavePictureTask(this, bitmap).run();
        }
        pendingBitmaps.clear();
        MediaScannerConnection.scanFile(context, savedImagePaths.toArray(new String[0]), null,
                new EmptyMediaScanListener(this));
        holder.runOnUiThread(this::onPicturesSaved);
    }
}
