package com.android.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.android.camera.exif.ExifData;
import com.android.camera.gallery.util.executor.ExecutorPools;
import com.android.camera.util.ResultNotifier;
import com.android.camera.util.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import photo.filter.selfie.beauty.camera.R;

/**
 * Saves a shot's JPEG, with the time stamp where it is on, off the main thread (not for a capture
 * intent, which hands it back instead), then finishes the shot on the main thread and tells the
 * listeners of saved pictures.
 */
final class PictureSaveHandler {
    final JpegPictureCallback pictureCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String lastTitle;
    private static int sameTitleCount;

    /** Shots within the same second get _1, _2 ... after the time, so none overwrites another. */
    private static synchronized String uniqueTitle(String title) {
        if (title.equals(lastTitle)) {
            return title + "_" + ++sameTitleCount;
        }
        lastTitle = title;
        sameTitleCount = 0;
        return title;
    }

    PictureSaveHandler(JpegPictureCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    void save(final byte[] data) {
        final PhotoModule module = pictureCallback.module;
        final ExifData exif = ExifData.read(data);
        final int orientation = exif.getOrientation();
        if (module.isImageCaptureIntent) {
            mainHandler.post(new PictureSavedRunnable(this, data, orientation));
            return;
        }
        long dateTaken = System.currentTimeMillis();
        String title = uniqueTitle(new SimpleDateFormat(module.activity.getString(R.string.image_file_name_format))
                .format(new Date(dateTaken)));
        Camera.Size size = module.cameraProxy.getParameters().getPictureSize();
        boolean portrait = orientation % 180 != 0;
        ExecutorPools.getCachedExecutor().execute(() -> {
            new SaveImageRunnable(this, title, dateTaken, orientation, exif, TimeStamp.draw(module.activity, data),
                    portrait ? size.height : size.width, portrait ? size.width : size.height).run();
            mainHandler.post(new PictureSavedRunnable(this, data, orientation));
            mainHandler.post(() -> ResultNotifier.notifyResult(true));
        });
    }
}
