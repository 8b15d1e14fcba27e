package com.prisario.gallery.util;

import android.view.View;

/** Small view helpers of the gallery. */
public class ViewUtil {
    private ViewUtil() {
    }

    /** Shows the view, or takes it out of the layout (GONE). */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
