package com.prisario.camera.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the app's screens. The screens are named by class name, so this class builds while a
 * screen is still left out of the build.
 */
public class ActivityLauncher {
    private static final String PHOTO_EDITOR = "com.prisario.camera.activity.PhotoEditorActivity";
    private static final String PHOTO_DETAIL = "com.prisario.photoeditor.photoeditor.PhotoDetailActivity";
    /** Request code of the saved photo's detail screen, answered to the activity that saved it. */
    public static final int REQUEST_PHOTO_DETAIL = 0x21;

    /** Opens the photo editor on the image. */
    public static void startEdit(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent().setClassName(activity, PHOTO_EDITOR);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a just saved photo in the detail screen (view, share, delete, edit again), by its media
     * store Uri where the media store has the file, else by the file.
     */
    public static void openSavedImage(Activity activity, String path) {
        Intent intent = new Intent().setClassName(activity, PHOTO_DETAIL);
        intent.setData(getMediaUri(activity, path));
        activity.startActivityForResult(intent, REQUEST_PHOTO_DETAIL);
    }

    private static Uri getMediaUri(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        } catch (RuntimeException ignored) {
            // no media store: the file itself
        }
        return Uri.fromFile(new File(path));
    }
}
