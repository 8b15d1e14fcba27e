package com.prisario.camera.gallery.view.recyclerview;

/**
 * Tells DividerDecoration which rows get a divider line under them.
 */
public interface ItemDividerFilter {
    boolean shouldShowDivider(int position);
}
