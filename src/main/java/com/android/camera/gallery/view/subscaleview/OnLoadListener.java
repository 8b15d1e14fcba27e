package com.android.camera.gallery.view.subscaleview;

/**
 * Callbacks for image, tile and preview loading.
 */
public interface OnLoadListener {

    void onSuccess();

    void onError(Exception e);

    void onTileLoaded();

    void onTileError(Exception e);

    void onPreviewLoaded();

    void onPreviewError(Exception e);
}
