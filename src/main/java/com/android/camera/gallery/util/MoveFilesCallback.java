/*
 * Ends a move job by telling the listener, showing the moved count, then pointing each moved
 * gallery item at its new folder. The updated items go to RemoveItemsTask with code 4 on the
 * cached executor. Items are changed in place, so the list the caller passed in also holds the new
 * paths.
 */
package com.android.camera.gallery.util;

import android.content.Context;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.executor.ExecutorPools;
import com.lb.library.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import storage.file.operation.engine.core.OperationCallback;
import storage.file.operation.entry.FileEntry;

final class MoveFilesCallback extends OperationCallback {
    final OnOperationListener listener;
    final Context context;
    final List images;
    final String targetDir;

    @Override
    public void onResult(List list, List list2) {
        OnOperationListener onOperationListener = this.listener;
        if (onOperationListener != null) {
            onOperationListener.onComplete();
        }
        // A null or empty list shows the failure toast and leaves every item unchanged.
        if (list == null || list.size() <= 0) {
            DisplayUtils.showToast(this.context, R.string.delete_failed);
            return;
        }
        Context context = this.context;
        DisplayUtils.showToast(context, 0, context.getString(R.string.move_file_count, new StringBuilder().append("").append(list.size()).toString()));
        List<ImageEntity> entities = images;
        String dir = this.targetDir;
        List<ImageEntity> movedImages = new ArrayList<>();
        // Each item is compared with every result entry by source path, so n items and m entries
        // take n×m checks; an item that matches two entries is added twice.
        for (ImageEntity imageEntity : entities) {
            String path = imageEntity.getPath();
            for (FileEntry entry : (List<FileEntry>) list) {
                if (entry.sourcePath.equals(path)) {
                    // Bucket id and name come from the target folder: "/sdcard/Trip" gives the
                    // name "Trip" and the hash of its lowercased path as the id.
                    int bucketId = dir.toLowerCase().hashCode();
                    String name = new File(dir).getName();
                    imageEntity.setBucketId(bucketId);
                    imageEntity.setBucketName(name);
                    imageEntity.setPath(entry.targetPath);
                    movedImages.add(imageEntity);
                }
            }
        }
        ExecutorPools.getCachedExecutor().execute(new RemoveItemsTask(movedImages, 4));
    }

    MoveFilesCallback(OnOperationListener onOperationListener, Context context, List list, String str) {
        this.listener = onOperationListener;
        this.context = context;
        this.images = list;
        this.targetDir = str;
    }
}
