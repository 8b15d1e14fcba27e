/*
 * Handles the end of a copy job: it tells the listener first, then reports the outcome by toast.
 * When any file was copied, it passes the prepared copies to OperationUtils.updateImages with code
 * 5.
 */
package com.android.camera.gallery.util;

import android.content.Context;

import com.lb.library.DisplayUtils;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import storage.file.operation.engine.core.OperationCallback;

final class CopyFilesCallback extends OperationCallback {
    final OnOperationListener listener;
    final Context context;
    final List images;

    @Override
    public void onResult(List list, List list2) {
        OnOperationListener onOperationListener = this.listener;
        if (onOperationListener != null) {
            onOperationListener.onComplete();
        }
        // A null or empty first list counts as a failed copy, so the prepared copies are never
        // passed on.
        if (list == null || list.size() <= 0) {
            DisplayUtils.showToast(this.context, R.string.delete_failed);
            return;
        }
        Context context = this.context;
        // The number shown is the size of the first result list, so a list of 3 entries shows 3.
        DisplayUtils.showToast(context, 0, context.getString(R.string.copy_file_count, new StringBuilder().append("").append(list.size()).toString()));
        OperationUtils.updateImages(this.images, list, 5);
    }

    CopyFilesCallback(OnOperationListener onOperationListener, Context context, List list) {
        this.listener = onOperationListener;
        this.context = context;
        this.images = list;
    }
}
