package com.prisario.photoeditor.photoeditor.fragment;

/**
 * Builds the mosaic tool's blur colour off the UI thread (once per fragment), then makes it the
 * pen's colour on the UI thread.
 */
class MosaicRunnable implements Runnable {
    /** Blur radius for ScriptIntrinsicBlur (1..25), taken on the one-sixth copy. */
    static final int BLUR_RADIUS = 10;
    final MosaicFragment fragment;

    MosaicRunnable(MosaicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A second quick tap waits for the first blur instead of building another one.
        synchronized (fragment) {
            if (fragment.mBlurColor == null) {
                fragment.mBlurColor = fragment.getBlurColor(BLUR_RADIUS);
            }
        }
        fragment.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.mDoodleView.setPen(fragment.mMosaicPen);
                fragment.mDoodleView.setColor(fragment.mBlurColor);
            }
        });
    }
}
