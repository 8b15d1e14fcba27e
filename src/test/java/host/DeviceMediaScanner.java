package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * The device's media scanner stand-in: Robolectric's shadow only records the paths. Here, as the
 * device does, each file is entered in the media store (the stand-in provider) and the callback
 * gets its path and Uri. Registered by the start command and the tests
 * ({@code @Config(shadows = DeviceMediaScanner.class)}); no app logic.
 */
@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            Uri uri = null;
            try {
                uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            } catch (RuntimeException e) {
                // no media store here: the scan finds nothing
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
