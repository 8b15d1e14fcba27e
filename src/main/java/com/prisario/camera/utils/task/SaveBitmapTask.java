package com.prisario.camera.utils.task;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.camera.ImageStorage;
import com.android.camera.util.CameraSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves an edited picture as a new JPEG in the camera's save folder and enters it in the media
 * store; the callback gets the media store Uri and the file path, or a null Uri on failure.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, Uri> {

    public interface SaveCallback {
        void onSaveComplete(Uri uri, String path);
    }

    private final Application application;
    private final Bitmap bitmap;
    private final SaveCallback callback;
    private final String title;
    private String path;

    public SaveBitmapTask(Application application, Bitmap bitmap, SaveCallback callback) {
        this.application = application;
        this.bitmap = bitmap;
        this.callback = callback;
        this.title = "IMG_EDIT_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    @Override
    protected Uri doInBackground(Void... voids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
            return null;
        }
        // ImageStorage writes title.jpg into the save folder.
        path = new File(CameraSettings.getInstance().getSaveDirectory(), title + ".jpg").getAbsolutePath();
        return ImageStorage.addImage(application.getContentResolver(), title, System.currentTimeMillis(), null,
                0, null, out.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onPostExecute(Uri uri) {
        callback.onSaveComplete(uri, path);
    }
}
