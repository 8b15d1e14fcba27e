package com.prisario.photoeditor.model.download;

import android.os.Environment;

import com.lb.library.FileUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static entry point: at most one task per URL, and files are stored under downloadDir.
 */
public class DownloadManager {
    public static final String storageRoot = Environment.getExternalStorageDirectory().getPath();
    public static String downloadDir = storageRoot + "/PhotoEditor/download/";
    private static TaskList taskList;
    private static Executor executor;

    /**
     * If a task for the URL already exists, only its listener is swapped; the earlier listener
     * stops receiving events.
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

    public static String getFilePath(String url) {
        // The file is named by the URL's hashCode, which may be negative, e.g. "-123". URLs with
        // equal hashes map to the same file.
        return downloadDir + url.hashCode();
    }

    // 0: not downloaded, 1: started, 2: in progress, 3: finished
    public static int getState(String url) {
        // An existing file means 3 even when no task exists. An end message also gives 3, whether
        // or not the download succeeded.
        if (FileUtil.exists(getFilePath(url))) {
            return 3;
        }
        DownloadTask task = null;
        // Reads the field directly so that a state query does not create the list.
        if (taskList != null) {
            task = getTaskList().findTask(url);
        }
        if (task == null)
            return 0;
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
                    // At most two downloads run at once; the rest wait in the pool's queue.
                    executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return executor;
    }

    public static void attachListener(String url, DownloadListener listener) {
        DownloadTask task = getTaskList().findTask(url);
        if (task != null) {
            task.setListener(listener);
        }
    }

    public static void cancelAll() {
        // Detaches listeners only; running downloads carry on.
        if (taskList != null) getTaskList().cancelAll();
    }
}
