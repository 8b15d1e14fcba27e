/*
 * Glide request listener for the free-mode background, created with the skin being loaded.
 * Returning false from onResourceReady leaves successful loads to Glide's normal handling.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import com.bumptech.glide.request.RequestListener;

import base.common.app.image.loader.ImageLoader;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

class SkinRequestListener implements RequestListener {
    final PuzzleFreeController controller;
    final String skinUrl;

    SkinRequestListener(PuzzleFreeController controller, String skinUrl) {
        this.controller = controller;
        this.skinUrl = skinUrl;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    // On failure, falls back to the first built-in skin unless that one was the one failing
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        String defaultSkin = FreeSkinLoader.getIconPath(0);
        // Skipping this when the failing skin is already the default stops the fallback from
        // retrying the same failing load.
        if (!defaultSkin.equals(skinUrl)) {
            ImageLoader.loadImage(controller.backgroundView, defaultSkin, null);
            // The stored preference is reset as well, so the failed skin is not the one saved.
            controller.activity.getPuzzleSharedPreference().setFreeSkin(defaultSkin);
        }
        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is not called.
        return true;
    }
}
