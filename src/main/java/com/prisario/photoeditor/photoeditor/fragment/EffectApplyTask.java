package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

/**
 * Runs on a pool thread after OK: renders the bitmap through the effects, then on the UI
 * thread ends the busy state, hands the result to the editor and closes the tool.
 */
class EffectApplyTask implements Runnable {
    final EffectFragment effectFragment;

    EffectApplyTask(EffectFragment fragment) {
        this.effectFragment = fragment;
    }

    public void run() {
        final Bitmap bitmap = effectFragment.mGpuImgView.getGPUImage().getBitmapWithFilterApplied();
        effectFragment.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectFragment.mActivity.processing(false);
                effectFragment.mActivity.onBitmapChanged(bitmap);
                effectFragment.mActivity.onBackPressed();
            }
        });
    }
}
