package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

/**
 * Runs on a pool thread after OK: renders the bitmap through the adjust filters, then on the UI
 * thread ends the busy state, hands the result to the editor and closes the tool.
 */
class AdjustApplyTask implements Runnable {
    final AdjustFragment adjustFragment;

    AdjustApplyTask(AdjustFragment fragment) {
        this.adjustFragment = fragment;
    }

    public void run() {
        final Bitmap bitmap = adjustFragment.mGpuView.getGPUImage().getBitmapWithFilterApplied();
        adjustFragment.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adjustFragment.mActivity.processing(false);
                adjustFragment.mActivity.onBitmapChanged(bitmap);
                adjustFragment.mActivity.onBackPressed();
            }
        });
    }
}
