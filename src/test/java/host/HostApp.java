package host;

import android.app.QueuedWork;

import com.android.camera.app.CameraApp;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * The app as the start command's host runs it: CameraApp itself, where with {@code --keep DIR} the
 * device's storage lies in DIR under the same paths on every run (the app's data folder is
 * DIR/data, the emulated external storage DIR/storage), so that the app finds what an earlier run
 * left, and the paths that its records hold still name it.
 */
public class HostApp extends CameraApp {

    @Override
    public void onCreate() {
        Path kept = keptDir();
        if (kept != null) {
            File data = kept.resolve("data").toFile();
            data.mkdirs();
            kept.resolve("storage").toFile().mkdirs();
            Object apk = ReflectionHelpers.getField(getBaseContext(), "mPackageInfo");
            for (String field : new String[]{"mDataDirFile", "mCredentialProtectedDataDirFile", "mDeviceProtectedDataDirFile"}) {
                ReflectionHelpers.setField(apk, field, data);
            }
            getApplicationInfo().dataDir = data.getPath();
            ShadowEnvironment.setExternalStorageDirectory(kept.resolve("storage"));
            ShadowEnvironment.setExternalStoragePublicDirectory(kept.resolve("storage"));
        }
        super.onCreate();
    }

    /** After the run: what the app still writes in the background reaches the kept files. */
    static void keep() {
        if (keptDir() != null) {
            QueuedWork.waitToFinish();
        }
    }

    private static Path keptDir() {
        List<String> args = Arrays.asList(System.getProperty("host.args", "").split("\u0000"));
        int at = args.indexOf("--keep");
        return at >= 0 && at + 1 < args.size() ? Path.of(args.get(at + 1)).toAbsolutePath() : null;
    }
}
