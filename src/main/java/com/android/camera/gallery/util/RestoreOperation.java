package com.android.camera.gallery.util;

import android.content.Context;

import com.android.camera.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.file.operation.engine.core.DefaultOperationHandler;
import storage.file.operation.engine.core.FileOperationManager;
import storage.file.operation.entry.FileEntry;

/**
 * Moves items of the trash back into the folders they were deleted from (made again if gone);
 * RestoreCallback then gives them their media-store rows back and drops their trash records.
 */
public class RestoreOperation {
    final OnOperationListener listener;
    final Context context;
    final List<ImageEntity> images;

    public RestoreOperation(Context context, List<ImageEntity> trashImages, OnOperationListener listener) {
        this.context = context;
        this.images = trashImages;
        this.listener = listener;
    }

    public void restore() {
        List<FileEntry> entries = new ArrayList<>(images.size());
        for (ImageEntity image : images) {
            File folder = new File(image.getOriginalPath()).getParentFile();
            folder.mkdirs();
            entries.add(OperationUtils.toEntry(image, folder.getAbsolutePath()));
        }
        FileOperationManager.getInstance().move(entries, new RestoreCallback(this), new DefaultOperationHandler());
    }
}
