package com.prisario.camera.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Starts the app's screens. The screens are named by class name, so this class builds while a
 * screen is still left out of the build.
 */
public class ActivityLauncher {
    private static final String PHOTO_EDITOR = "com.prisario.camera.activity.PhotoEditorActivity";
    private static final String PHOTO_DETAIL = "com.prisario.photoeditor.photoeditor.PhotoDetailActivity";
    private static final String PICTURE_SELECT = "com.prisario.camera.activity.PictureSelectActivity";
    private static final String CROP = "com.prisario.camera.activity.CropActivity";
    private static final String MOSAIC = "com.prisario.camera.activity.MosaicActivity";
    /** The file the camera writes the last picture that {@link #takePicture} asked for into. */
    public static String capturedPath;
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

    /** Crops the image at the path; the result comes back under CROP_PATH and CROP_BITMAP_SIZE. */
    public static void openCrop(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, CROP).putExtra("CROP_PATH", path), requestCode);
    }

    /** Paints mosaic over the image at the path; the result comes back under MOSAIC_PATH. */
    public static void openMosaic(Activity activity, String path, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, MOSAIC).putExtra("MOSAIC_PATH", path), requestCode);
    }

    /** Picks one photo in the picture picker; it comes back under PHOTO_DATUM. */
    public static void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent("PICTURE_SELECT_ACTIVITY_SELECT_ONE").setClassName(activity, PICTURE_SELECT);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks an image with the system's picker; its Uri comes back as the result's data. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks an image with the system's picker for the fragment, which receives the result. */
    public static void pickImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Takes a picture with a camera into {@link #capturedPath}; the result comes under request code 1. */
    public static void takePicture(Activity activity) {
        File file = new File(activity.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        capturedPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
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
