/*
 * Single callback that RefreshLayout.doMoveUp invokes when it starts a refresh.
 */
package com.android.camera.gallery.view.refreshview;

public interface OnRefreshListener {
    public void onRefresh();
}
