/*
 * Stand-in for the maker's private library class com.lb.library.dialog.CommenMaterialDialog, which
 * no registry serves: only the members the app calls, written from its callers.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** The library's message dialog: a title, a message and up to two buttons. */
public class CommenMaterialDialog {

    /** What the dialog shows; the app fills the fields. */
    public static class Builder {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
    }

    /** Builds the dialog the builder describes, not yet shown. */
    public static AlertDialog create(Activity activity, Builder builder) {
        return new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.positiveText, builder.positiveListener)
                .setNegativeButton(builder.negativeText, builder.negativeListener)
                .create();
    }
}
