package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import photo.filter.selfie.beauty.camera.R;

/**
 * Express a group of title bars to indicate the date
 * 
 */
class HeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Title view
     */
    TextView titleView;


    HeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_header_title);
        // The header's check control is always hidden here, so PickAdapter headers show only the
        // title.
        itemView.findViewById(R.id.item_header_checked).setVisibility(
                View.GONE);
    }
}
