/*
 * Ends a ThirdDeleteOperation: after calling its listener, it shows a failure toast for a null or
 * empty result and a success toast otherwise.
 */
package com.android.camera.gallery.util;

import java.util.List;

import com.lb.library.DisplayUtils;
import photo.filter.selfie.beauty.camera.R;
import storage.file.operation.engine.core.OperationCallback;

class ThirdDeleteCallback extends OperationCallback {
    final ThirdDeleteOperation operation;

    ThirdDeleteCallback(ThirdDeleteOperation thirdDeleteOperation) {
        this.operation = thirdDeleteOperation;
    }

    @Override
    public void onResult(List list, List list2) {
        OnOperationListener onOperationListener = this.operation.listener;
        if (onOperationListener != null) {
            onOperationListener.onComplete();
        }
        if (list == null || list.size() <= 0) {
            DisplayUtils.showToast(this.operation.context, R.string.delete_failed);
            return;
        }
        DisplayUtils.showToast(this.operation.context, R.string.delete_success);
        // Only on success are the deleted entries removed from the operation's images, with code 8
        // as in the DeleteOperation callbacks.
        OperationUtils.removeImages(this.operation.images, list, 8);
    }
}
