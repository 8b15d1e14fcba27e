/*
 * Downloads one URL to a file on an executor thread and reports start, progress and end through
 * its own DownloadDispatcher. start adds it to its TaskList before queuing it, and run removes it
 * when done, so the list holds it while queued or running. A listener may be set at any time, and
 * the dispatcher replays the latest event to it.
 */
package com.prisario.photoeditor.model.download;

import com.lb.library.FileUtil;
import com.lb.library.LogUtil;

import lib.image.io.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask implements Runnable {
    private final DownloadDispatcher dispatcher;
    private TaskList taskList;
    private Executor executor;
    private String url;
    private String filePath;
    private final AtomicBoolean cancelled;

    @Override
    public void run() {
        if (!isCancelled())
            dispatcher.onDownloadStart(url);
        InputStream input = null;
        OutputStream output = null;
        boolean failed = false;
        try {
            // Bytes go to a .tmp file that is renamed at the end, so the final path exists only
            // for a complete download, which getState reads as finished.
            File tempFile = new File(this.filePath + ".tmp");
            FileUtil.prepareFile(tempFile.getAbsolutePath(), false);
            URL fileUrl = new URL(this.url);
            URLConnection urlConnection = fileUrl.openConnection();
            urlConnection.setConnectTimeout(1000 * 10);
            urlConnection.setReadTimeout(1000 * 10);
            urlConnection.connect();
            if (isCancelled()) return;
            input = urlConnection.getInputStream();
            // getContentLength gives -1 when the server sends no length, and every progress event
            // then carries -1 as the total.
            long sizeTotal = urlConnection.getContentLength();
            long sizeCurrent = 0;
            output = new FileOutputStream(tempFile);
            int size;
            byte[] data = new byte[8 * 1024];
            // Each read of up to 8 KB dispatches a progress event with the running byte count.
            while (!isCancelled() && ((size = input.read(data)) != -1)) {
                output.write(data, 0, size);
                sizeCurrent += size;
                dispatcher.onDownloadProgress(url, sizeCurrent, sizeTotal);
            }
            output.flush();
            // A cancelled task returns with no end event; finally still closes the streams and
            // removes it from the list.
            if (isCancelled()) return;

            File file = new File(this.filePath);
            FileUtil.prepareFile(filePath, true);
            // Success is posted before finally removes the task, while a failed rename falls
            // through to the failure event below.
            if (tempFile.renameTo(file)) {
                dispatcher.onDownloadEnd(url, true);
            } else {
                failed = true;
            }
        } catch (Exception e) {
            if (LogUtil.DEBUG)
                e.printStackTrace();
            failed = true;
        } finally {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
            if (this.taskList != null)
                this.taskList.removeTask(this);
        }
        // a failure is reported only after the task has left the list
        if (failed)
            dispatcher.onDownloadEnd(url, false);
    }

    public DownloadTask(Executor executor, String url, String filePath, String name) {
        this.executor = executor;
        this.url = url;
        this.filePath = filePath;
        dispatcher = new DownloadDispatcher();
        cancelled = new AtomicBoolean(false);
    }

    private boolean isCancelled() {
        return cancelled.get();
    }

    public void start() {
        if (taskList != null) taskList.addTask(this);
        executor.execute(this);
    }

    public void setTaskList(TaskList taskList) {
        this.taskList = taskList;
    }

    public void setListener(DownloadListener listener) {
        dispatcher.setListener(listener);
    }

    public DownloadMessage getMessage() {
        return dispatcher.getLastMessage();
    }

    public String getUrl() {
        return url;
    }
}
