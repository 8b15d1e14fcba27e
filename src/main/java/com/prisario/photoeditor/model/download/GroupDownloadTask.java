/*
 * Runs on a download thread and walks the group's URLs in order, fetching each missing file with a
 * DownloadTask run inline. Bytes are counted across files. Start, progress and end are posted to
 * the main thread through one shared Handler. On each post, targets() builds the receivers anew,
 * so listeners registered during the download still get later events. The end event is posted even
 * when the folder can't be made or a file fails.
 */
package com.prisario.photoeditor.model.download;

import android.os.Handler;
import android.os.Looper;

import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a group's files into its folder one after the other on a download thread; the events
 * (keyed by the group's name) reach the listener and the group's registered listeners on the main
 * thread, progress as the bytes of the group so far against its total size.
 */
class GroupDownloadTask implements Runnable {
    /**
     * One Handler on the main looper, shared by every task.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String groupName;
    private final List<String> urls;
    private final long totalSize;
    private final String dir;
    /**
     * Read on both the download thread and the main thread; volatile makes a write on one visible
     * to the other.
     */
    volatile DownloadListener listener;
    /**
     * Set to true as soon as run begins on the download thread.
     */
    volatile boolean started;

    GroupDownloadTask(String groupName, List<String> urls, long totalSize, String dir, DownloadListener listener) {
        this.groupName = groupName;
        // A copy, so later changes to the caller's list don't affect the loop.
        this.urls = new ArrayList<>(urls);
        this.totalSize = totalSize;
        this.dir = dir;
        this.listener = listener;
    }

    /**
     * The task's own listener comes first, then the registry's listeners for this group name.
     */
    private List<DownloadListener> targets() {
        DownloadListener l = listener;
        List<DownloadListener> all = new ArrayList<>();
        if (l != null) {
            all.add(l);
        }
        for (DownloadListener other : DownloadRegistry.get(groupName, l)) {
            all.add(other);
        }
        return all;
    }

    private void postProgress(final long current) {
        mainHandler.post(() -> {
            for (DownloadListener l : targets()) {
                l.onDownloadProgress(groupName, current, totalSize);
            }
        });
    }

    @Override
    public void run() {
        started = true;
        mainHandler.post(() -> {
            for (DownloadListener l : targets()) {
                l.onDownloadStart(groupName);
            }
        });
        int status = 0;
        File folder = new File(dir);
        // Status 2 when the folder is missing and can't be made; the loop then runs no pass, and
        // the end event still follows.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            status = 2;
        }
        long done = 0;
        // Stops at the first failed file, because the status is no longer 0.
        for (int i = 0; status == 0 && i < urls.size(); i++) {
            String url = urls.get(i);
            File file = new File(DownloadManager.groupFile(dir, url));
            // A file already present is not fetched again but is still counted by its length, so a
            // group partly on disk resumes.
            if (!file.exists()) {
                // Bytes of the earlier files, which offset this file's progress: 300 done plus 50
                // of this file reports 350.
                final long before = done;
                // The file's own task runs here, on this thread; its events come on the main thread.
                DownloadTask task = new DownloadTask(Runnable::run, url, file.getPath(), null);
                task.setListener(new com.prisario.photoeditor.model.download.DownloadListener() {
                    @Override
                    public void onDownloadStart(String u) {
                    }

                    @Override
                    public void onDownloadEnd(String u, boolean success) {
                    }

                    @Override
                    public void onDownloadProgress(String u, long currentSize, long total) {
                        for (DownloadListener l : targets()) {
                            l.onDownloadProgress(groupName, before + currentSize, totalSize);
                        }
                    }
                });
                task.run();
                // Failure is judged only by whether the file exists after the inline run.
                if (!file.exists()) {
                    status = 1;
                    break;
                }
            }
            done += file.length();
            postProgress(done);
        }
        final int endStatus = status;
        mainHandler.post(() -> {
            // The manager learns that the group ended before any listener gets onDownloadEnd.
            DownloadManager.onGroupEnded(groupName);
            for (DownloadListener l : targets()) {
                l.onDownloadEnd(groupName, endStatus);
            }
        });
    }
}
