/*
 * Wraps the library progress dialog for one activity. Its parameters are set once at construction,
 * and show and dismiss are called around LoadAlbumImagesTask's background load.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.progress.CommenProgressDialog;
import com.lb.library.progress.ProgressDialogParams;

import photo.filter.selfie.beauty.camera.R;
import base.core.editor.AppUtils;

public class PuzzleProgressController {
    private Activity activity;
    private ProgressDialogParams progressDialog;

    public PuzzleProgressController(Activity activity) {
        this.activity = activity;
        this.progressDialog = ProgressDialogParams.create(activity);
        this.progressDialog.indeterminateDrawable = activity.getResources().getDrawable(R.drawable.puzzle_indeterminate);
        // ColorDrawable(0) is fully transparent, so only the custom spinner is drawn.
        this.progressDialog.backgroundDrawable = new ColorDrawable(0);
        // The spinner size is 36 dp converted to pixels for this screen.
        this.progressDialog.progressSize = AppUtils.dpToPx(activity, 36.0f);
        this.progressDialog.cancelable = true;
        this.progressDialog.dimAmount = 0.35f;
    }

    public void dismiss() {
        CommenBaseDialog.dismissDialogInActivity(this.activity);
    }

    public void show() {
        CommenProgressDialog.showProgressDialog(this.activity, this.progressDialog);
    }
}
