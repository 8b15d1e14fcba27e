/*
 * A small dialog with a number picker between a minimum and a maximum; OK hands the picked number
 * to the listener, Cancel drops it.
 */
package com.android.camera.gallery.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import photo.filter.selfie.beauty.camera.R;

public final class NumberDialog {
    private NumberDialog() {
    }

    public static AlertDialog show(Context context, int titleId, int min, int max, int value, final OnNumberSelectedListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setId(R.id.setting_number_picker);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(false);
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setView(picker)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    picker.clearFocus();
                    listener.onNumberSelected(picker.getValue());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
