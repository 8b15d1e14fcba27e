package com.android.camera.filters.gpu.effect;

import android.content.Context;

import com.android.camera.filters.gpu.group.base.ImageFilter;
import com.android.camera.texture.gl.TextureLoader;

import photo.filter.selfie.beauty.camera.R;

/**
 * The primary camera effect, the beauty effect: brightens the picture's darker tones, which
 * lightens skin, with the shader in res/raw/primary_effect.glsl.
 */
public class PrimaryEffectFilter extends ImageFilter {

    public PrimaryEffectFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, TextureLoader.readRawText(R.raw.primary_effect, context));
    }
}
