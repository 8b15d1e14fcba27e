/*
 * Callbacks that report when a pull starts and how far it has progressed, as an integer.
 */
package com.android.camera.gallery.view.refreshview;

public interface OnPullListener {

    public void onPullStart();

    public void onPullProgress(int progress);

}
