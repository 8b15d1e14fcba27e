package com.prisario.camera.model.filter;

import android.content.Context;

/** Blurs all but a circle around the centre. */
public class RoundBlurFilter extends BaseBlurFilter {

    public RoundBlurFilter(Context context) {
        super("distance(coord, center)", BOX_BLUR);
    }
}
