/*
 * Stand-in for the maker's image I/O library (not served by any registry): writes a bitmap to a file.
 */
package lib.image.io;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AppUtils {

    /** Writes the bitmap to the file in the given format, at full quality; throws where it can't. */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("the bitmap can't be written to " + file);
            }
        }
    }
}
