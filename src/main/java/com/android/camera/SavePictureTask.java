/*
 * Saves a bitmap as a JPEG file in the configured save directory, named by formatting the current
 * time with the app's file name pattern. The file's absolute path is added to the shutter
 * listener's list only when the write succeeds; errors are printed and otherwise ignored.
 */
package com.android.camera;

import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.android.camera.util.CameraSettings;
import lib.image.io.AppUtils;

import photo.filter.selfie.beauty.camera.R;

class SavePictureTask implements Runnable {
    final ShutterButtonListener listener;
    final Bitmap bitmap;

    SavePictureTask(ShutterButtonListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String format = new SimpleDateFormat(listener.context.getString(R.string.image_file_name_format)).format(new Date(System.currentTimeMillis()));
        File file = new File(CameraSettings.getInstance().getSaveDirectory(), format + ".jpg");
        try {
            AppUtils.saveBitmap(this.bitmap, file, Bitmap.CompressFormat.JPEG);
            listener.savedImagePaths.add(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
