/*
 * Stand-in for the maker's file-operation library (storage.file.operation), which no registry
 * serves: moves, copies, renames and deletes files one operation after another on a background
 * thread, then answers the callback on the main thread. It changes the files only; the media
 * store is the caller's part.
 */
package storage.file.operation.engine.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.file.operation.entry.FileEntry;

public class FileOperationManager {
    private static final FileOperationManager INSTANCE = new FileOperationManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "file-operation");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileOperationManager getInstance() {
        return INSTANCE;
    }

    private interface Work {
        /** Does one entry's work; true when it is done. */
        boolean apply(FileEntry entry, DefaultOperationHandler handler) throws IOException;
    }

    /** Moves each entry's file into the folder targetPath; a file already in that folder fails. */
    public void move(List<? extends FileEntry> entries, OperationCallback callback, DefaultOperationHandler handler) {
        run(entries, callback, handler, (entry, h) -> {
            File source = new File(entry.sourcePath);
            File folder = new File(entry.targetPath);
            if (!source.isFile() || folder.getAbsoluteFile().equals(source.getAbsoluteFile().getParentFile())) {
                return false;
            }
            File target = place(source, folder, h);
            if (!source.renameTo(target)) {
                copyFile(source, target);
                if (!source.delete()) {
                    target.delete();
                    return false;
                }
            }
            entry.targetPath = target.getAbsolutePath();
            return true;
        });
    }

    /** Copies each entry's file into the folder targetPath, keeping its date. */
    public void copy(List<? extends FileEntry> entries, OperationCallback callback, DefaultOperationHandler handler) {
        run(entries, callback, handler, (entry, h) -> {
            File source = new File(entry.sourcePath);
            if (!source.isFile()) {
                return false;
            }
            File target = place(source, new File(entry.targetPath), h);
            copyFile(source, target);
            entry.targetPath = target.getAbsolutePath();
            return true;
        });
    }

    /** Renames each entry's file or folder to the full path targetPath; a taken name fails. */
    public void rename(List<? extends FileEntry> entries, OperationCallback callback, DefaultOperationHandler handler) {
        run(entries, callback, handler, (entry, h) -> {
            File target = new File(entry.targetPath);
            return !target.exists() && new File(entry.sourcePath).renameTo(target);
        });
    }

    /** Deletes each entry's file. */
    public void delete(List<? extends FileEntry> entries, OperationCallback callback, DefaultOperationHandler handler) {
        run(entries, callback, handler, (entry, h) -> new File(entry.sourcePath).delete());
    }

    private static File place(File source, File folder, DefaultOperationHandler handler) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot make " + folder);
        }
        return handler.target(folder, source.getName());
    }

    private static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        target.setLastModified(source.lastModified());
    }

    private void run(List<? extends FileEntry> entries, OperationCallback callback, DefaultOperationHandler handler, Work work) {
        List<FileEntry> todo = new ArrayList<>(entries);
        DefaultOperationHandler h = handler != null ? handler : new DefaultOperationHandler();
        executor.execute(() -> {
            List<FileEntry> done = new ArrayList<>();
            List<FileEntry> failed = new ArrayList<>();
            for (FileEntry entry : todo) {
                boolean ok;
                try {
                    ok = work.apply(entry, h);
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                (ok ? done : failed).add(entry);
            }
            if (callback != null) {
                main.post(() -> callback.onResult(done, failed));
            }
        });
    }
}
