/*
 * Checks that ExifData.read gets a photo's orientation from JPEG bytes. It should return 90 for a
 * file whose EXIF orientation tag was set to ROTATE_90 through ExifInterface, and 0 for a JPEG
 * with no EXIF data. Native graphics mode makes Bitmap.compress produce real JPEG bytes for both
 * cases.
 */
package com.android.camera.exif;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifDataTest {

    /**
     * This makes a 32 x 24 solid blue image compressed at quality 90, with no orientation tag.
     */
    private static byte[] plainJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void readsOrientationOfCameraJpeg() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(plainJpeg());
        }
        // ExifInterface edits a file by path. So the JPEG is written to the cache directory first,
        // and its bytes are read back only after saveAttributes.
        ExifInterface writer = new ExifInterface(file.getAbsolutePath());
        writer.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        writer.setAttribute(ExifInterface.TAG_MAKE, "Robo");
        writer.saveAttributes();

        ExifData exif = ExifData.read(Files.readAllBytes(file.toPath()));

        assertEquals(90, exif.getOrientation());
    }

    @Test
    public void plainJpegHasNoOrientation() {
        assertEquals(0, ExifData.read(plainJpeg()).getOrientation());
    }
}
