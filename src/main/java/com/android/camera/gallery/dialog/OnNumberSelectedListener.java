/*
 * Receives the number the user confirmed in a NumberDialog.
 */
package com.android.camera.gallery.dialog;

public interface OnNumberSelectedListener {
    void onNumberSelected(int number);
}
