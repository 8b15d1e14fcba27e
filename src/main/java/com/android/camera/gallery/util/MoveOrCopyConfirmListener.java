/*
 * Answers the add-to dialog by moving or copying the chosen gallery items into one folder through
 * FileOperationManager. Both paths build one FileEntry per item, a VideoFileEntry for videos and
 * an ImageFileEntry otherwise, each pointed at the target folder. That folder is the given File's
 * absolute path when the File is non-null, otherwise the string target. Moves pass the original
 * items to MoveFilesCallback, which edits them after the move. Copies build new ImageEntity
 * objects before the job starts and pass those to CopyFilesCallback. On either path the activity
 * ends with RESULT_OK once the job reports back.
 */
package com.android.camera.gallery.util;

import com.android.camera.gallery.entity.ImageEntity;
import com.lb.library.FileNameUtils;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.dialog.AddToDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.file.operation.engine.core.DefaultOperationHandler;
import storage.file.operation.engine.core.FileOperationManager;
import storage.file.operation.entry.FileEntry;
import storage.file.operation.entry.ImageFileEntry;
import storage.file.operation.entry.VideoFileEntry;

final class MoveOrCopyConfirmListener implements AddToDialog.OnAddListener {
    final BaseGalleryActivity activity;
    final List images;
    final File file;
    final String targetPath;

    // true moves the files, false copies them
    @Override
    public void onAddResult(boolean move) {
        if (move) {
            BaseGalleryActivity baseActivity = this.activity;
            List list = this.images;
            File file = this.file;
            String targetDir = this.targetPath;
            OnOperationListener finishResultCallback = new FinishResultCallback(this);
            // Sized to the item count; one entry is added per item, in list order.
            List entries = new ArrayList(list.size());
            // The File takes priority over the string, so only a null File leaves a string such as
            // "/sdcard/Trip" as the target.
            if (file != null) {
                targetDir = file.getAbsolutePath();
            }
            for (ImageEntity imageEntity : (List<ImageEntity>) list) {
                FileEntry entry;
                if (imageEntity.isVideo()) {
                    entry = new VideoFileEntry();
                } else {
                    entry = new ImageFileEntry();
                }
                entry.sourcePath = imageEntity.getPath();
                entry.targetPath = targetDir;
                entries.add(entry);
            }
            FileOperationManager.getInstance().move(entries, new MoveFilesCallback(finishResultCallback, baseActivity, list, targetDir), new DefaultOperationHandler());
            return;
        }
        BaseGalleryActivity baseActivity2 = this.activity;
        List list3 = this.images;
        File file2 = this.file;
        String copyDir = this.targetPath;
        OnOperationListener finishResultCallback = new FinishResultCallbackCopy(this);
        List entries = new ArrayList(list3.size());
        List copies = new ArrayList();
        if (file2 != null) {
            copyDir = file2.getAbsolutePath();
        }
        for (ImageEntity imageEntity2 : (List<ImageEntity>) list3) {
            FileEntry entry;
            if (imageEntity2.isVideo()) {
                entry = new VideoFileEntry();
            } else {
                entry = new ImageFileEntry();
            }
            entry.sourcePath = imageEntity2.getPath();
            entry.targetPath = copyDir;
            // Each copy starts from the source entity and then takes the new path, the source path
            // as its original path, the target folder's bucket and id 0.
            ImageEntity copy = imageEntity2.copy();
            // The new path joins the copy folder, the separator and the name that
            // FileNameUtils.getFileName returns for the source.
            String newPath = new StringBuilder().append(copyDir).append(File.separator)
                    .append(FileNameUtils.getFileName(imageEntity2.getPath() + FileNameUtils.getSuffix(imageEntity2.getPath(), true))).toString();
            String name = new File(copyDir).getName();
            copy.setOriginalPath(imageEntity2.getPath());
            copy.setPath(newPath);
            // The bucket id is the hash of the lowercased folder path, the same rule
            // MoveFilesCallback uses, so folder paths that differ only in letter case get one id.
            int bucketId = copyDir.toLowerCase().hashCode();
            copy.setBucketId(bucketId);
            copy.setBucketName(name);
            copy.setId(0L);
            entries.add(entry);
            copies.add(copy);
        }
        FileOperationManager.getInstance().copy(entries, new CopyFilesCallback(finishResultCallback, baseActivity2, copies), new DefaultOperationHandler());
    }

    MoveOrCopyConfirmListener(BaseGalleryActivity baseActivity, List list, File file, String str) {
        this.activity = baseActivity;
        this.images = list;
        this.file = file;
        this.targetPath = str;
    }
}
