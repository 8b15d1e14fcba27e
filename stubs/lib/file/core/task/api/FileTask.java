/*
 * Stand-in for the maker's private file/SD-access library class lib.file.core.task.api.FileTask,
 * which no registry serves: a background copy / move / delete of files that reports its progress
 * through DialogProgress, asks for SD-card access through ActivityAccredit / DialogCommon when its
 * folder can't be written, and can be paused, resumed and cancelled from those dialogs.
 */
package lib.file.core.task.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.android.camera.gallery.util.executor.ExecutorPools;
import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogCommon;
import com.prisario.file.dialog.DialogProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lib.file.core.util.FilePreferences;

public class FileTask implements Runnable {
    public static final int COPY = 0;
    public static final int MOVE = 1;
    public static final int DELETE = 2;

    /** Told on the main thread when the task has ended, with the files it handled. */
    public interface Callback {
        void onTaskFinished(FileTask task, List<File> done);
    }

    private static final SparseArray<FileTask> TASKS = new SparseArray<>();
    private static int nextId = 1;

    private final Context context;
    private final int operation;
    private final List<File> files;
    private final File targetDir;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int id;

    private boolean paused;
    private boolean cancelled;
    private boolean waitingForAccess;

    /** targetDir is the folder files are copied or moved into; null for DELETE. */
    public FileTask(Context context, int operation, List<File> files, File targetDir, Callback callback) {
        this.context = context.getApplicationContext();
        this.operation = operation;
        this.files = new ArrayList<>(files);
        this.targetDir = targetDir;
        this.callback = callback;
        FilePreferences.getInstance().init(this.context);
        synchronized (TASKS) {
            id = nextId++;
        }
    }

    /** The running task with this id, or null once it has ended. */
    public static FileTask findTask(int taskId) {
        synchronized (TASKS) {
            return TASKS.get(taskId);
        }
    }

    public int getId() {
        return id;
    }

    public void start() {
        synchronized (TASKS) {
            TASKS.put(id, this);
        }
        ExecutorPools.getFixedExecutor().execute(this);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    /** The user came back from the access dialogs (granted or not): the task goes on. */
    public synchronized void onAccessRequested() {
        waitingForAccess = false;
        notifyAll();
    }

    @Override
    public void run() {
        List<File> done = new ArrayList<>();
        int total = files.size();
        File folder = operation == DELETE ? (total > 0 ? files.get(0).getParentFile() : null) : targetDir;
        if (folder != null && folder.exists() && !folder.canWrite()) {
            requestAccess();
        }
        report(0, total);
        for (int i = 0; i < total && waitWhilePaused(); i++) {
            File file = files.get(i);
            if (process(file)) {
                done.add(file);
            }
            report(i + 1, total);
        }
        report(-1, -1);
        synchronized (TASKS) {
            TASKS.remove(id);
        }
        if (callback != null) {
            mainHandler.post(() -> callback.onTaskFinished(this, done));
        }
    }

    private boolean process(File file) {
        try {
            if (operation == DELETE) {
                return file.delete();
            }
            targetDir.mkdirs();
            File target = new File(targetDir, file.getName());
            if (operation == MOVE && file.renameTo(target)) {
                return true;
            }
            copy(file, target);
            return operation == COPY || file.delete();
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Shows the SD-card guide (or, once the user ticked "don't show again", the access dialog) and waits. */
    private void requestAccess() {
        FilePreferences preferences = FilePreferences.getInstance();
        Class<?> screen = preferences.isAccreditChecked() ? DialogCommon.class : ActivityAccredit.class;
        preferences.increaseAccreditCount();
        Intent intent = new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(DialogCommon.KEY_SHOW_TYPE, DialogCommon.DIALOG_PERMISSION)
                .putExtra(ActivityAccredit.KEY_TASK_ID, id);
        synchronized (this) {
            waitingForAccess = true;
            mainHandler.post(() -> context.startActivity(intent));
            while (waitingForAccess && !cancelled) {
                waitQuietly();
            }
        }
    }

    /** Blocks while paused; false once the task is cancelled. */
    private synchronized boolean waitWhilePaused() {
        while (paused && !cancelled) {
            waitQuietly();
        }
        return !cancelled;
    }

    private void waitQuietly() {
        try {
            wait();
        } catch (InterruptedException e) {
            cancelled = true;
            Thread.currentThread().interrupt();
        }
    }

    private void report(int current, int total) {
        mainHandler.post(() -> DialogProgress.updateProgress(context, id, current, total));
    }
}
