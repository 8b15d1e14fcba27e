/*
 * Runs a save off the UI thread. onPreExecute disables the save button and shows progress,
 * doInBackground writes and scans the file, and onPostExecute re-enables the button and opens the
 * share screen when a path comes back. The listener from setListener is cast to
 * PuzzleTouchListener to reach the activity, so it must be that type. Without a listener, the file
 * is still saved but the UI is left as it is.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import base.core.editor.AppUtils;

import com.prisario.photoeditor.photoeditor.utils.MediaScanner;
import com.prisario.photoeditor.puzzle.share.PuzzleShareActivity;
import com.lb.library.DisplayUtils;
import com.lb.library.FileUtil;
import com.lb.library.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import photo.filter.selfie.beauty.camera.R;

/**
 * Writes the bitmap as JPEG, waits for the media scan, and returns the final path. The result is
 * null when there is no bitmap or the write or rename fails.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, String> {

    private Application application;
    private Bitmap bitmap;
    private final String directory;
    private SaveListener listener;

    @Override
    protected String doInBackground(Void... voids) {
        // The file is created without an extension and gets .jpg only after a successful write.
        File out = createOutputFile();
        String zipPath = null;
        if (bitmap != null) {
            FileOutputStream fos = null;
            boolean written = false;
            try {
                fos = new FileOutputStream(out);
                // Quality 100. compress returns false when encoding fails, and that skips the
                // rename below.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Done in finally so the stream is closed even when opening or writing throws.
                AppUtils.closeQuietly(fos);
            }

            String newPath = out.getAbsolutePath() + ".jpg";
            File newFile = new File(newPath);
            // Both the write and the rename must succeed for a path to come back. Otherwise
            // zipPath stays null and onPostExecute shows nothing.
            if (written && out.renameTo(newFile)) {
                zipPath = newFile.getAbsolutePath();
                CountDownLatch latch = new CountDownLatch(1);
                // The scanner's callback counts the latch down, so await blocks this background
                // thread until the file has been scanned. If the callback never fires, the wait
                // never ends.
                new MediaScanner(application, zipPath, "image/*", new CountDownCallback(this, latch));
                try {
                    latch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycled whatever the outcome, so the caller must not use this bitmap after starting
            // the task.
            bitmap.recycle();
        }
        return zipPath;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            PuzzleTouchListener callback = (PuzzleTouchListener) listener;
            callback.activity.setSaveBtnEnabled(false);
            callback.activity.getPuzzleProgressController().show();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener != null) {
            PuzzleTouchListener callback = (PuzzleTouchListener) listener;
            callback.activity.setSaveBtnEnabled(true);
            callback.activity.getPuzzleProgressController().dismiss();
            if (path != null) {
                try {
                    DisplayUtils.showToast(callback.activity, R.string.puzzle_save_success);
                    PuzzleShareActivity.open(callback.activity, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public SaveBitmapTask(Context application, Bitmap bitmap, String directory) {
        // Only the application context is kept, so the task holds no reference to the activity
        // that started it.
        this.application = (Application) application.getApplicationContext();
        this.bitmap = bitmap;
        this.directory = directory;
    }

    /**
     * Synchronized so that concurrent callers build and prepare their paths one at a time.
     */
    private synchronized File createOutputFile() {
        // With no directory, files go to DCIM/Pictures on external storage. A given directory is
        // used as is and needs a trailing separator, because the file name is appended directly.
        String path = directory == null ? (Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures/") : directory;
        // The name is IMG_ plus a timestamp to the second, so two saves within the same second get
        // the same path.
        path += TimeUtils.format(System.currentTimeMillis(), "'IMG'_yyyyMMdd_HHmmss");
        FileUtil.prepareFile(path, true);
        return new File(path);
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }
}
