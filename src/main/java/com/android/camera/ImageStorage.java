package com.android.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.android.camera.exif.ExifData;
import com.android.camera.util.CameraSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores a taken picture: writes the JPEG with its EXIF to the save folder and enters it in the
 * media store (the AOSP camera's Storage).
 */
public class ImageStorage {
    private static final String TAG = "ImageStorage";

    private ImageStorage() {
    }

    /**
     * Writes {@code jpeg} as {@code title}.jpg in the save folder with the tags of {@code exif}
     * plus orientation, date and (where known) place, and inserts its media store row.
     *
     * @return the row's Uri, or null where the file or the row could not be made
     */
    public static Uri addImage(ContentResolver resolver, String title, long date, Location location,
                               int orientation, ExifData exif, byte[] jpeg, int width, int height) {
        File file = new File(CameraSettings.getInstance().getSaveDirectory(), title + ".jpg");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(exif != null ? exif.writeExif(jpeg) : jpeg);
            }
            ExifInterface fileExif = new ExifInterface(file.getAbsolutePath());
            fileExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(toExifOrientation(orientation)));
            String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(date));
            fileExif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
            fileExif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
            fileExif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime);
            if (location != null) {
                fileExif.setGpsInfo(location);
            }
            fileExif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Failed to write " + file, e);
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, date);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to insert " + file, e);
            return null;
        }
    }

    /** The EXIF orientation value for a rotation in degrees. */
    private static int toExifOrientation(int degrees) {
        switch (degrees) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
