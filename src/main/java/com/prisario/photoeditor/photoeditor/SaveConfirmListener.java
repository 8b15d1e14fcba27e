/*
 * On a dialog click, asks the editor activity to save its current bitmap; the button index is
 * ignored.
 */
package com.prisario.photoeditor.photoeditor;

import android.content.DialogInterface;

class SaveConfirmListener implements DialogInterface.OnClickListener {

    final PhotoEditorActivity activity;

    SaveConfirmListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.saveCurrentBitmap();
    }
}
