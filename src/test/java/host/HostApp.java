package host;

import android.app.QueuedWork;
import android.content.Context;
import android.os.Environment;

import com.android.camera.app.CameraApp;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * The app as the start command's host runs it: CameraApp itself, after the device's storage has
 * been brought back from {@code --keep DIR} (the app's data folder from DIR/data, the emulated
 * external storage from DIR/storage), so that the app finds what an earlier run left.
 * {@link #keep} writes both back at the end of the run.
 */
public class HostApp extends CameraApp {

    @Override
    public void onCreate() {
        Path kept = keptDir();
        if (kept != null) {
            copy(kept.resolve("data"), getDataDir().toPath());
            copy(kept.resolve("storage"), storage());
        }
        super.onCreate();
    }

    /** After the run: the app's data and the emulated storage go to {@code --keep DIR}, if given. */
    static void keep(Context app) {
        Path kept = keptDir();
        if (kept != null) {
            QueuedWork.waitToFinish();
            delete(kept.toFile());
            copy(app.getDataDir().toPath(), kept.resolve("data"));
            copy(storage(), kept.resolve("storage"));
        }
    }

    /** The emulated external storage, where the app's pictures are. */
    private static Path storage() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath();
    }

    private static Path keptDir() {
        List<String> args = Arrays.asList(System.getProperty("host.args", "").split("\u0000"));
        int at = args.indexOf("--keep");
        return at >= 0 && at + 1 < args.size() ? Path.of(args.get(at + 1)).toAbsolutePath() : null;
    }

    private static void copy(Path from, Path to) {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            delete(file);
        }
        dir.delete();
    }
}
