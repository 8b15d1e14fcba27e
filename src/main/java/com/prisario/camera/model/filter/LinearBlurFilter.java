package com.prisario.camera.model.filter;

import android.content.Context;

/** Blurs all but a horizontal band through the centre (tilt shift). */
public class LinearBlurFilter extends BaseBlurFilter {

    public LinearBlurFilter(Context context) {
        super("abs(coord.y - center.y)", BOX_BLUR);
    }
}
