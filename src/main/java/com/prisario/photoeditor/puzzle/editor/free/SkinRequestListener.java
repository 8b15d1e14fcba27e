package com.prisario.photoeditor.puzzle.editor.free;

import b.b.a.x.g;

import base.common.app.image.loader.ImageLoader;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.p.s0;
import com.bumptech.glide.request.target.j;

/**
 * Keeps the requested skin so that a failed load can be compared with the default built-in skin.
 */
class SkinRequestListener implements g {
    final PuzzleFreeController controller;
    final String skinUrl;

    SkinRequestListener(PuzzleFreeController controller, String skinUrl) {
        this.controller = controller;
        this.skinUrl = skinUrl;
    }

    @Override
    public boolean a(Object resource, Object model, j target, a_2 dataSource, boolean isFirstResource) {
        return false;
    }

    // On failure, falls back to the first built-in skin unless that one was the one failing
    @Override
    public boolean a(s0 e, Object model, j target, boolean isFirstResource) {
        String defaultSkin = FreeSkinLoader.getIconPath(0);
        if (!defaultSkin.equals(skinUrl)) {
            ImageLoader.loadImage(controller.backgroundView, defaultSkin, null);
            // The stored skin is replaced as well, so the skin that failed is no longer the saved
            // choice.
            controller.activity.getPuzzleSharedPreference().setFreeSkin(defaultSkin);
        }
        return true;
    }
}
