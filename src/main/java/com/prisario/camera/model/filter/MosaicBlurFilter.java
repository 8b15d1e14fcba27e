package com.prisario.camera.model.filter;

import android.content.Context;

/**
 * Pixelates all but a circle around the centre; intensity is the cell size as a fraction of the
 * width (the fragment gives (progress + 1) / 5000).
 */
public class MosaicBlurFilter extends BaseBlurFilter {

    public MosaicBlurFilter(Context context) {
        super("distance(coord, center)",
                "  highp vec2 cell = vec2(intensity, intensity * texel.y / texel.x);\n"
                        + "  blurred = texture2D(inputImageTexture, (floor(textureCoordinate / cell) + 0.5) * cell);\n");
        setIntensity(0.0102f);
    }
}
