/*
 * Receives the save result and clears the busy state; on a non-null Uri it marks the editor as
 * saved, clears EditHistory and opens PhotoDetailActivity on that Uri with request code 1.
 */
package com.prisario.photoeditor.photoeditor;

import android.content.Intent;
import android.net.Uri;

import lib.editor.common.save.SaveCallback;

class SaveResultListener implements SaveCallback {
    final PhotoEditorActivity activity;

    SaveResultListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveFinished(Uri result) {
        activity.processing(false);

        // A null result changes nothing beyond the busy state.
        if (result != null) {

            activity.isSaved = true;
            EditHistory.getInstance().clear();

            Intent intent = new Intent(activity, PhotoDetailActivity.class);
            intent.setData(result);
            activity.startActivityForResult(intent, 1);

        }
    }
}
