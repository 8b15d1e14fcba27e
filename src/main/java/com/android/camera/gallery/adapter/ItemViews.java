/*
 * Groups an item's thumbnail, title, date and check icon views as public fields, with no logic.
 */
package com.android.camera.gallery.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViews {

    /**
     * Thumbnail
     */
    public ImageView thumbnail;

    public TextView titleView;

    public TextView dateView;

    public ImageView checkIcon;

}
