/*
 * Called by an operation's callback once the operation has finished.
 */
package com.android.camera.gallery.util;

public interface OnOperationListener {
    void onComplete();
}
