package com.prisario.photoeditor.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

/** Binds the icon-over-label items of the editors' bottom pages. */
public class ViewUtils {

    /** Child 0 of the item shows the icon, child 1 the text; a tap goes to the listener. */
    public static void setupItem(LinearLayout item, int iconRes, int textRes, View.OnClickListener listener) {
        setupTextItem(item, iconRes, item.getContext().getString(textRes), listener);
    }

    public static void setupTextItem(LinearLayout item, int iconRes, String text, View.OnClickListener listener) {
        ((AppCompatImageView) item.getChildAt(0)).setImageResource(iconRes);
        ((TextView) item.getChildAt(1)).setText(text);
        item.setOnClickListener(listener);
    }
}
