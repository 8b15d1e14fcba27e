/*
 * A single no-argument callback, for when a count-down finishes.
 */
package com.android.camera.ui;

public interface CountDownFinishedListener {
    void onCountDownFinished();
}
