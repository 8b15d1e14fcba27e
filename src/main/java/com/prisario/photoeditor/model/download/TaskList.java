/*
 * Keeps the queued and running download tasks, each call synchronized on the list so executor
 * threads and callers can add, remove and search it together. findTask scans in order and returns
 * the first task with an equal URL, or null.
 */
package com.prisario.photoeditor.model.download;

import java.util.LinkedList;
import java.util.List;

class TaskList {
    private final List tasks = new LinkedList();

    DownloadTask findTask(String url) {
        synchronized (tasks) {
            for (Object task1 : tasks) {
                DownloadTask task = (DownloadTask) task1;
                if (url.equals(task.getUrl())) {
                    return task;
                }
            }
        }
        return null;
    }

    public void cancelAll() {
        synchronized (this.tasks) {
            for (DownloadTask task : (List<DownloadTask>) this.tasks) {
                task.setListener(null);
            }
        }
    }

    void addTask(DownloadTask task) {
        synchronized (this.tasks) {
        this.tasks.add( task);
    }
    }

    void removeTask(DownloadTask task) {
        synchronized (this.tasks) {
        this.tasks.remove( task);
    }
    }
}
