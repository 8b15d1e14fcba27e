/*
 * Background job that loads the holder's selected image through Glide as a 100 by 100 bitmap into
 * the dialog's shared bitmap field. It then counts down the dialog's latch so that whatever waits
 * on it can go on.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.BitmapFactory;

import java.util.concurrent.ExecutionException;

import photo.filter.selfie.beauty.camera.R;

class ThumbnailLoader implements Runnable {
    final PhotoHolder holder;
    final PuzzleFilterDialog dialog;

    ThumbnailLoader(PuzzleFilterDialog dialog, PhotoHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            // get() blocks until Glide finishes, so this must not run on the main thread.
            dialog.bitmap = com.bumptech.glide.Glide.with(dialog.mAct).asBitmap().load(holder.getSelectImage().path).submit(100, 100).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            // On failure a bundled original thumbnail is used instead, so these errors never leave
            // the bitmap unset.
            dialog.bitmap = BitmapFactory.decodeResource(dialog.mAct.getResources(), R.drawable.filter_thumb_original);
        } finally {
            // In finally so the latch is released on every path and a waiter cannot block for
            // good.
            dialog.countDownLatch.countDown();
        }
    }
}
