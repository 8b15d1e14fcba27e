/*
 * Ends a RestoreOperation: it reports failure or success by toast and updates the restored images
 * with code 10 when any succeeded. Only then does it notify the listener.
 */
package com.android.camera.gallery.util;

import java.util.List;

import com.lb.library.DisplayUtils;
import photo.filter.selfie.beauty.camera.R;
import storage.file.operation.engine.core.OperationCallback;

class RestoreCallback extends OperationCallback {
    final RestoreOperation operation;

    RestoreCallback(RestoreOperation restoreOperation) {
        this.operation = restoreOperation;
    }

    @Override
    public void onResult(List list, List list2) {
        if (list == null || list.size() <= 0) {
            DisplayUtils.showToast(this.operation.context, R.string.restore_failed);
        } else {
            DisplayUtils.showToast(this.operation.context, R.string.restore_success);
            OperationUtils.updateImages(this.operation.images, list, 10);
        }
        // Unlike the delete and copy callbacks, this one calls the listener last, after the images
        // are updated, and does so on both outcomes.
        OnOperationListener onOperationListener = this.operation.listener;
        if (onOperationListener != null) {
            onOperationListener.onComplete();
        }
    }
}
