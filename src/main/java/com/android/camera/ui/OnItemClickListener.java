package com.android.camera.ui;

/**
 * Told when the user taps an item of the pie menu.
 */
public interface OnItemClickListener {
    void onItemClick(PieItem item);
}
