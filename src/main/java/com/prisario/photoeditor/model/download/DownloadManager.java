/*
 * Starts and tracks downloads by URL on a shared two-thread executor. Single files run as
 * DownloadTasks held in one TaskList, and a repeat request for a URL only swaps the listener of
 * the running task. Named groups stay in groupTasks until onGroupEnded removes them. The state
 * methods check the file on disk, then the task, and return 0 to 3.
 */
package com.prisario.photoeditor.model.download;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.FileUtil;
import com.prisario.download.DownloadRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import photo.filter.selfie.beauty.camera.R;

public class DownloadManager {
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    public static String downloadDir = storageRoot + "/PhotoEditor/download/";
    /** The folder of the resources downloaded by name: sticker, frame and background groups. */
    public static String rootPath = storageRoot + "/PhotoEditor";
    private static TaskList taskList;
    private static final Map<String, GroupDownloadTask> groupTasks = new HashMap<>();
    private static Executor executor;

    /**
     * When a task for the URL exists, its own path stays and only the listener changes, and that
     * listener is sent the task's latest event again.
     */
    public static void download(String url, DownloadListener listener) {
        String path = getFilePath(url);
        DownloadTask task = getTaskList().findTask(url);
        if (task == null) {
            task = new DownloadTask(getExecutor(), url, path, null);
            task.setTaskList(getTaskList());
            task.setListener(listener);
            task.start();
        } else {
            task.setListener(listener);
        }
    }

    /**
     * Created lazily with double-checked locking on TaskList.class; the state methods test the
     * field first so that reading a state doesn't create the list.
     */
    private static TaskList getTaskList() {
        if (taskList == null) {
            synchronized (TaskList.class) {
                if (taskList == null) {
                    taskList = new TaskList();
                }
            }
        }
        return taskList;
    }

    /**
     * Names the file by the URL's hashCode, which can be negative: a URL whose hash is -42 is
     * saved as downloadDir + "-42".
     */
    public static String getFilePath(String url) {
        return downloadDir + url.hashCode();
    }

    // 0: not downloaded, 1: started, 2: in progress, 3: finished
    public static int getState(String url) {
        // A failed task leaves the list before its end event is posted, so it reads 0 here, not 3;
        // a successful one renames its file into place first, so this check catches it.
        if (FileUtil.exists(getFilePath(url))) {
            return 3;
        }
        DownloadTask task = null;
        if (taskList != null) {
            task = getTaskList().findTask(url);
        }
        if (task == null)
            return 0;
        // No message yet means the task is still waiting on the executor and hasn't posted its
        // start.
        DownloadMessage message = task.getMessage();
        if (message == null)
            return 1;
        else if (message.isEnd())
            return 3;
        return 2;
    }

    private static Executor getExecutor() {
        if (executor == null) {
            synchronized (TaskList.class) {
                if (executor == null) {
                    // With two threads, later file downloads wait in the queue and read state 1
                    // meanwhile.
                    executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return executor;
    }

    /**
     * Does nothing when no task runs for the URL.
     */
    public static void attachListener(String url, DownloadListener listener) {
        DownloadTask task = getTaskList().findTask(url);
        if (task != null) {
            task.setListener(listener);
        }
    }

    /**
     * Detaches every running task's listener; the tasks stay in the list, and their later events
     * reach no listener.
     */
    public static void cancelAll() {
        if (taskList != null) getTaskList().cancelAll();
    }

    /**
     * Downloads the URL to savePath, or follows the download already running for it. With
     * notifyRegistry, the listeners registered for the URL hear of it too.
     */
    public static void download(String url, String savePath, boolean notifyRegistry,
                                com.prisario.download.DownloadListener listener) {
        // Wraps the caller's listener so the events can also reach the registry's listeners and
        // the end flag becomes a status code.
        DownloadListener events = new StatusListener(listener, notifyRegistry);
        // Tasks are found by URL alone, so a running download for the URL keeps its own savePath
        // and only gets the new listener.
        DownloadTask task = getTaskList().findTask(url);
        if (task == null) {
            task = new DownloadTask(getExecutor(), url, savePath, null);
            task.setTaskList(getTaskList());
            task.setListener(events);
            task.start();
        } else {
            task.setListener(events);
        }
    }

    // 0: not downloaded, 1: queued, 2: in progress, 3: the file is at savePath
    public static int getState(String url, String savePath) {
        if (FileUtil.exists(savePath)) {
            return 3;
        }
        DownloadTask task = taskList == null ? null : getTaskList().findTask(url);
        if (task == null) {
            return 0;
        }
        return task.getMessage() == null ? 1 : 2;
    }

    /** The file of a group's URL in the group's folder. */
    static String groupFile(String dir, String url) {
        return dir + "/" + com.prisario.photoeditor.utils.FileUtil.getFileName(url, true);
    }

    // 0: not downloaded (or only some of the files), 1: queued, 2: downloading, 3: all the files
    public static int getGroupState(String groupName, String dir, List<String> urls) {
        // A group still in groupTasks counts as queued or running even if its files are already
        // there.
        synchronized (groupTasks) {
            GroupDownloadTask task = groupTasks.get(groupName);
            if (task != null) {
                return task.started ? 2 : 1;
            }
        }
        // An empty list passes this loop, so a group with no URLs and no task reads 3.
        for (String url : urls) {
            if (!FileUtil.exists(groupFile(dir, url))) {
                return 0;
            }
        }
        return 3;
    }

    /**
     * Downloads the group's files that its folder lacks, one after the other; progress counts the
     * bytes against totalSize. A group already downloading only changes its listener.
     */
    public static void downloadGroup(String groupName, List<String> urls, long totalSize, String dir,
                                     com.prisario.download.DownloadListener listener) {
        GroupDownloadTask task;
        // Lookup and insert share the lock, so two calls for the same name start one task; a
        // repeat call's other arguments are ignored, and running the task stays outside the lock.
        synchronized (groupTasks) {
            task = groupTasks.get(groupName);
            if (task != null) {
                task.listener = listener;
                return;
            }
            task = new GroupDownloadTask(groupName, urls, totalSize, dir, listener);
            groupTasks.put(groupName, task);
        }
        getExecutor().execute(task);
    }

    /**
     * Once the name is removed, getGroupState falls back to the files on disk and downloadGroup
     * may start the group again.
     */
    static void onGroupEnded(String groupName) {
        synchronized (groupTasks) {
            groupTasks.remove(groupName);
        }
    }

    public static void showDownloadError(Activity activity) {
        Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
    }

    public static void showStorageDialog(Activity activity) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(R.string.storage_low)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** Hands a file download's events on with an end status, to its listener and the registry's. */
    static class StatusListener implements DownloadListener {
        private final com.prisario.download.DownloadListener listener;
        private final boolean notifyRegistry;

        StatusListener(com.prisario.download.DownloadListener listener, boolean notifyRegistry) {
            this.listener = listener;
            this.notifyRegistry = notifyRegistry;
        }

        /**
         * The wrapped listener comes first, then what DownloadRegistry returns when notifyRegistry
         * is set; with neither, the array is empty and events are dropped.
         */
        private com.prisario.download.DownloadListener[] targets(String url) {
            com.prisario.download.DownloadListener[] others = notifyRegistry
                    ? DownloadRegistry.get(url, listener) : new com.prisario.download.DownloadListener[0];
            if (listener == null) {
                return others;
            }
            com.prisario.download.DownloadListener[] all = new com.prisario.download.DownloadListener[others.length + 1];
            all[0] = listener;
            System.arraycopy(others, 0, all, 1, others.length);
            return all;
        }

        @Override
        public void onDownloadStart(String url) {
            for (com.prisario.download.DownloadListener l : targets(url)) {
                l.onDownloadStart(url);
            }
        }

        @Override
        public void onDownloadEnd(String url, boolean success) {
            for (com.prisario.download.DownloadListener l : targets(url)) {
                // Success maps to status 0 and failure to 1.
                l.onDownloadEnd(url, success ? 0 : 1);
            }
        }

        @Override
        public void onDownloadProgress(String url, long currentSize, long totalSize) {
            for (com.prisario.download.DownloadListener l : targets(url)) {
                l.onDownloadProgress(url, currentSize, totalSize);
            }
        }
    }
}
