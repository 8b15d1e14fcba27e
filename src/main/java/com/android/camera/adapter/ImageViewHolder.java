/*
 * Holds one gallery page's root view and looks up its zoomable image and play button once, in the
 * constructor. Binding a page later therefore needs no further view lookups.
 */
package com.android.camera.adapter;

import android.view.View;
import android.widget.ImageView;

import com.android.camera.gallery.view.subscaleview.ScaleImageView;

import photo.filter.selfie.beauty.camera.R;

public class ImageViewHolder {

    public final View root;
    public ImageView playButton;
    public ScaleImageView imageView;

    public ImageViewHolder(View root) {
        this.root = root;
        // The cast assumes the layout's gesture_img view is a ScaleImageView.
        imageView = (ScaleImageView) root.findViewById(R.id.gesture_img);
        playButton = (ImageView) root.findViewById(R.id.iv_play_video);
    }
}
