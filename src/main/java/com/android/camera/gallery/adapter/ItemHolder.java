/*
 * Bare view holder wrapping one view; HeaderRecyclerAdapter uses it for header and item rows.
 */
package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Plain view holder
 * 
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }
}
