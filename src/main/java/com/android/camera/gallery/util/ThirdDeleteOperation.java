/*
 * Turns each given image into a file entry and passes the whole list to the shared file operation
 * manager to delete, with a callback built around this operation.
 */
package com.android.camera.gallery.util;

import android.content.Context;

import com.android.camera.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import storage.file.operation.engine.core.DefaultOperationHandler;
import storage.file.operation.engine.core.FileOperationManager;
import storage.file.operation.entry.FileEntry;

/** Deletes items of the trash for good: their files and their trash records. */
public class ThirdDeleteOperation {
    final OnOperationListener listener;
    final Context context;
    final List<ImageEntity> images;

    public ThirdDeleteOperation(Context context, List<ImageEntity> trashImages, OnOperationListener listener) {
        this.context = context;
        this.images = trashImages;
        this.listener = listener;
    }

    public void delete() {
        // Sized to the image count; the entries keep the images' order.
        List<FileEntry> entries = new ArrayList<>(images.size());
        for (ImageEntity image : images) {
            entries.add(OperationUtils.toEntry(image, null));
        }
        // The callback is given this operation, whose listener, context and images it can reach.
        FileOperationManager.getInstance().delete(entries, new ThirdDeleteCallback(this), new DefaultOperationHandler());
    }
}
