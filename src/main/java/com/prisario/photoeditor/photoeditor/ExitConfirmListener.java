/*
 * Finishes the editor activity when the dialog button it is attached to is clicked, whatever
 * button index is passed.
 */
package com.prisario.photoeditor.photoeditor;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PhotoEditorActivity activity;


    ExitConfirmListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
