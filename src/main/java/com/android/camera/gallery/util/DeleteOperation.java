package com.android.camera.gallery.util;

import android.content.Context;

import com.android.camera.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import storage.file.operation.engine.core.DefaultOperationHandler;
import storage.file.operation.engine.core.FileOperationManager;
import storage.file.operation.entry.FileEntry;

/**
 * Deletes gallery items: for good ({@link #delete()}), or into the trash ({@link #moveToTrash()}),
 * each into a folder of its own there. The callbacks then drop the media-store rows, keep the
 * trash records and call the listener.
 */
public class DeleteOperation {
    final OnOperationListener listener;
    final Context context;
    final List<ImageEntity> images;

    public DeleteOperation(Context context, List<ImageEntity> images, OnOperationListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public void delete() {
        List<FileEntry> entries = new ArrayList<>(images.size());
        for (ImageEntity image : images) {
            entries.add(OperationUtils.toEntry(image, null));
        }
        FileOperationManager.getInstance().delete(entries, new FirstDeleteCallback(this), new DefaultOperationHandler());
    }

    public void moveToTrash() {
        List<FileEntry> entries = new ArrayList<>(images.size());
        for (ImageEntity image : images) {
            entries.add(OperationUtils.toEntry(image, TrashUtil.newTrashFolder().getAbsolutePath()));
        }
        FileOperationManager.getInstance().move(entries, new SecondDeleteCallback(this), new DefaultOperationHandler());
    }
}
