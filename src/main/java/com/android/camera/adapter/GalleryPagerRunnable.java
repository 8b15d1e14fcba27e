/*
 * Runnable posted on each adapter data change that asks the gallery activity to set up its buttons
 * again.
 */
package com.android.camera.adapter;

class GalleryPagerRunnable implements Runnable {

    final GalleryPagerAdapter host;

    GalleryPagerRunnable(GalleryPagerAdapter host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.setupButtons();
    }
}
