/*
 * The gallery's file operations as its screens start them: move or copy pictures into an album,
 * rename a picture or an album (each through the name dialog), rotate a picture. The files change
 * through the file-operation library, then the media store and the open lists follow (the
 * callbacks and tasks of this package).
 */
package com.android.camera.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.executor.ExecutorPools;
import com.lb.library.FileNameUtils;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.dialog.AddToDialog;
import com.prisario.camera.gallery.dialog.EditTextDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import storage.file.operation.engine.core.DefaultOperationHandler;
import storage.file.operation.engine.core.FileOperationManager;
import storage.file.operation.engine.core.OperationCallback;
import storage.file.operation.entry.FileEntry;
import storage.file.operation.entry.ImageFileEntry;
import storage.file.operation.entry.VideoFileEntry;

public final class MediaOperations {

    private MediaOperations() {
    }

    /**
     * The answer to the add-to dialog for {@code images} and the album folder {@code folder}: true
     * moves them there, false copies them; then the screen closes with RESULT_OK.
     */
    public static AddToDialog.OnAddListener moveOrCopy(BaseGalleryActivity activity, List<ImageEntity> images, File folder) {
        return new MoveOrCopyConfirmListener(activity, images, folder, null);
    }

    /** Asks for a picture's new name (its suffix stays) and renames it; the listener hears when it is over. */
    public static void showRenameDialog(Activity activity, ImageEntity image, OnOperationListener listener) {
        String suffix = FileNameUtils.getSuffix(image.getPath(), true);
        showNameDialog(activity, FileNameUtils.getFileName(image.getPath()), (dialog, name) -> {
            if (!new File(new File(image.getPath()).getParentFile(), name + suffix).exists()) {
                dialog.dismiss();
                renameImage(activity, image, name + suffix, listener);
                return true;
            }
            return false;
        });
    }

    /** Renames the picture's file to {@code newName} (a file name in the same folder), then its row. */
    public static void renameImage(Context context, ImageEntity image, String newName, OnOperationListener listener) {
        FileEntry entry = image.isVideo() ? new VideoFileEntry() : new ImageFileEntry();
        entry.sourcePath = image.getPath();
        entry.targetPath = new File(new File(image.getPath()).getParentFile(), newName).getAbsolutePath();
        FileOperationManager.getInstance().rename(Collections.singletonList(entry),
                new RenameImageCallback(context, image, newName, listener), new DefaultOperationHandler());
    }

    /** Asks for an album's new name and renames it. */
    public static void showRenameAlbumDialog(Activity activity, GroupEntity album) {
        showNameDialog(activity, album.getName(), (dialog, name) -> {
            if (!new File(albumFolder(album).getParentFile(), name).exists()) {
                dialog.dismiss();
                renameAlbum(activity, album, name);
                return true;
            }
            return false;
        });
    }

    /** Renames the album's folder to {@code name} (beside the old one), then its items' rows. */
    public static void renameAlbum(Context context, GroupEntity album, String name) {
        FileEntry entry = new FileEntry();
        File folder = albumFolder(album);
        entry.sourcePath = folder.getAbsolutePath();
        entry.targetPath = new File(folder.getParentFile(), name).getAbsolutePath();
        FileOperationManager.getInstance().rename(Collections.singletonList(entry), new OperationCallback() {
            @Override
            public void onResult(List done, List failed) {
                if (done.isEmpty()) {
                    ToastUtils.show(context, R.string.rename_failed);
                } else {
                    // On the main thread, where the task's toast can show.
                    new RenameGroupTask(album, name, context).run();
                }
            }
        }, new DefaultOperationHandler());
    }

    /** Turns the picture by {@code degrees} (a multiple of 90, clockwise) in its EXIF orientation, off the main thread. */
    public static void rotate(Activity activity, ImageEntity image, int degrees) {
        ExecutorPools.getCachedExecutor().execute(new RotateImageTask(image, degrees, activity));
    }

    private static File albumFolder(GroupEntity album) {
        return new File(album.getPath()).getParentFile();
    }

    private interface NameCheck {
        /** Acts on a non-empty name other than the old one; false when the name is taken. */
        boolean apply(Dialog dialog, String name);
    }

    private static void showNameDialog(Activity activity, String oldName, NameCheck check) {
        new EditTextDialog(activity, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onConfirm(Dialog dialog, String edit) {
                String name = edit.trim();
                if (name.isEmpty()) {
                    ToastUtils.show(activity, R.string.rename_empty);
                } else if (name.equals(oldName)) {
                    dialog.dismiss();
                } else if (!check.apply(dialog, name)) {
                    ToastUtils.show(activity, R.string.rename_failed);
                }
            }

            @Override
            public void onEditTextCreated(EditText edit) {
                edit.setText(oldName);
                edit.setSelection(oldName.length());
            }
        }).show();
    }
}
