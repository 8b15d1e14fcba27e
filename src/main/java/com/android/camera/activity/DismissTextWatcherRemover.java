/*
 * Listens for a dialog's dismissal and then detaches the given watcher from the given edit field,
 * so edits made after the dialog closes no longer reach that watcher.
 */
package com.android.camera.activity;

import android.content.DialogInterface;
import android.text.TextWatcher;
import android.widget.EditText;

class DismissTextWatcherRemover implements DialogInterface.OnDismissListener {

    final GalleryActivity activity;
    final EditText text;
    final TextWatcher watcher;

    DismissTextWatcherRemover(GalleryActivity activity, EditText text, TextWatcher watcher) {
        this.activity = activity;
        this.text = text;
        this.watcher = watcher;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        text.removeTextChangedListener(watcher);
    }
}
