/*
 * Handles a confirm-dialog click by deleting the activity's photo file and then its
 * content-provider entry, and reports the outcome with a toast; on success it returns through
 * doBackOperation.
 */
package com.prisario.photoeditor.photoeditor;

import android.content.DialogInterface;

import com.lb.library.DisplayUtils;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PhotoDetailActivity activity;

    DeleteConfirmListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        boolean delete = new File(activity.mPath).delete();
        // The content entry is removed only after the file delete returns true, so a failed file
        // delete leaves both in place.
        if (delete) {
            activity.getContentResolver().delete(activity.mUri, null, null);
        }
        if (delete) {
            DisplayUtils.showToast(activity, R.string.photoeditor_delete_success);
            activity.doBackOperation(0, false);
        } else {
            DisplayUtils.showToast(activity, R.string.photoeditor_delete_failed);
        }
    }
}
