/*
 * Callbacks that report when a drag starts, when it ends, and when a refresh is done.
 */
package com.android.camera.gallery.view.refreshview;

public interface OnDragListener {

    public void onDragStart();

    public void onDragEnd();

    public void onRefreshDone();

}
