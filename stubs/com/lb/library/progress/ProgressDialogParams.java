/*
 * Stand-in for the maker's private library class com.lb.library.progress.ProgressDialogParams,
 * which no registry serves: how a progress dialog looks.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class ProgressDialogParams {
    public Drawable indeterminateDrawable;
    public Drawable backgroundDrawable;
    public int progressSize;
    public boolean cancelable;
    public float dimAmount;

    public static ProgressDialogParams create(Activity activity) {
        return new ProgressDialogParams();
    }
}
