/*
 * Checks one ImageStorage.addImage call end to end under Robolectric. The test builds a real JPEG,
 * writes camera EXIF tags into it, and passes the bytes with a name, time, location and
 * orientation. It then reads back the file in the save directory and the media-store row behind
 * the returned URI. It checks that orientation, date and location were written, and that the
 * camera's own tags were kept.
 */
package com.android.camera;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.android.camera.exif.ExifData;
import com.android.camera.util.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import device.media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes Bitmap.compress produce real JPEG bytes that ExifInterface can edit
 * and read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStorageTest {

    @Test
    public void addImageWritesJpegWithExifAndMediaStoreRow() throws Exception {
        // Registers a media-store provider under the real authority, so the insert and the later
        // query have a table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Files.write(shot.toPath(), out.toByteArray());
        // Camera tags written into the source JPEG; addImage must carry them over into the saved
        // file.
        ExifInterface camera = new ExifInterface(shot.getAbsolutePath());
        camera.setAttribute(ExifInterface.TAG_MAKE, "Robo");
        camera.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.01");
        camera.saveAttributes();
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        Location location = new Location("gps");
        location.setLatitude(48.137);
        location.setLongitude(11.575);
        location.setTime(1700000000000L);
        // The same instant as the fix; the EXIF date assertion below formats it.
        long date = 1700000000000L;

        // Passes display name, capture time, location, orientation 90, the EXIF read from the
        // shot, the JPEG bytes, then 40 and 30, the bitmap's width and height.
        Uri uri = ImageStorage.addImage(RuntimeEnvironment.getApplication().getContentResolver(), "IMG_TEST",
                date, location, 90, ExifData.read(jpeg), jpeg, 40, 30);

        assertNotNull(uri);
        File file = new File(CameraSettings.getInstance().getSaveDirectory(), "IMG_TEST.jpg");
        assertTrue(file.isFile());
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // EXIF holds the date as colon-separated local time; the expected string uses the JVM's
        // default time zone.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(date)),
                exif.getAttribute(ExifInterface.TAG_DATETIME));
        assertEquals("Robo", exif.getAttribute(ExifInterface.TAG_MAKE));
        assertEquals(0.01, exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0), 1e-9);
        double[] latLong = exif.getLatLong();
        // Looser tolerance than the row check, since EXIF stores coordinates as degree, minute and
        // second rationals.
        assertEquals(48.137, latLong[0], 1e-4);
        assertEquals(11.575, latLong[1], 1e-4);

        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.LATITUDE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getAbsolutePath(), row.getString(0));
            assertEquals(90, row.getInt(1));
            assertEquals(40, row.getInt(2));
            // The row keeps the latitude as a plain number, so it must match closely.
            assertEquals(48.137, row.getDouble(3), 1e-6);
        }
    }
}
