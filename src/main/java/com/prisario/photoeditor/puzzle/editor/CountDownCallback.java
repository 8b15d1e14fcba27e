/*
 * Media-scan listener that counts down a latch when scanning completes, which releases
 * SaveBitmapTask's background thread from its wait; the path and uri are ignored.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.net.Uri;

import com.prisario.photoeditor.photoeditor.utils.ScanListener;

import java.util.concurrent.CountDownLatch;

class CountDownCallback implements ScanListener {
    final CountDownLatch latch;

    CountDownCallback(SaveBitmapTask task, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        latch.countDown();
    }
}
