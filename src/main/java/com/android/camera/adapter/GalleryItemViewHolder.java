/*
 * Gallery page holder that keeps its adapter and wires a tap on the page's image to show or hide
 * the screen's top and bottom bars.
 */
package com.android.camera.adapter;

import android.view.View;

public class GalleryItemViewHolder extends ImageViewHolder {

    final GalleryPagerAdapter outer;

    GalleryItemViewHolder(GalleryPagerAdapter adapter, View view) {
        super(view);
        outer = adapter;
        imageView.setOnClickListener(new GalleryPagerAdapter.ImageClickListener(this, adapter));
    }
}
