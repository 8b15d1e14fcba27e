package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.view.doodle.DoodleListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;

/**
 * Connects the doodle canvas to the doodle fragment: the first pen size and colour once the canvas
 * knows its unit size, and the saved bitmap back to the editor.
 */
class DoodleFragmentCallback implements DoodleListener {
    final DoodleFragment fragment;

    DoodleFragmentCallback(DoodleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCanvasReady(DoodleCanvas canvas) {
        // Same rule as DoodleFragment.setPen: the eraser is four times the brush width.
        float factor = canvas.getPen() == DoodlePen.ERASER ? 4 : 1;
        canvas.setSize(fragment.mPenSize * canvas.getUnitSize() * factor);
        fragment.mDoodleView.setColor(new com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor(
                fragment.mDoodlePenAdapter.colors[fragment.mCurrentSelectIndex]));
    }

    @Override
    public void onDoodleSaved(DoodleCanvas canvas, Bitmap bitmap, Runnable callback) {
        fragment.mActivity.onBitmapChanged(bitmap);
        fragment.mActivity.onBackPressed();
        if (callback != null) {
            callback.run();
        }
    }
}
