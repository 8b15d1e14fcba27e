/*
 * When an operation completes, only resets the trash adapter's selection and reloads nothing.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;

class TrashAdapterCallback implements OnOperationListener {
    final TrashActivity activity;

    TrashAdapterCallback(TrashActivity trashActivity) {
        this.activity = trashActivity;
    }

    @Override
    public void onComplete() {
        this.activity.mAdapter.deselectAll();
    }
}
