/*
 * Handles the focus manager's delayed messages on the given looper: message 0 cancels autofocus
 * and tells the photo module that focus was reset, and any other message clears the focus
 * indicator.
 */
package com.android.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FocusMessageHandler extends Handler {
    final FocusManager focusManager;

    public FocusMessageHandler(FocusManager focusManager, Looper looper) {
        super(looper);
        this.focusManager = focusManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.focusManager.cancelAutoFocus();
            this.focusManager.camera.onAutoFocusReset();
        } else {
            this.focusManager.ui.clearFocus();
        }
    }
}
