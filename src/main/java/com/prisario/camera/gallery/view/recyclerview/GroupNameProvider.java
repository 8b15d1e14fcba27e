package com.prisario.camera.gallery.view.recyclerview;

/**
 * Gives the name of the group (date section) that an adapter position belongs to; the fast-scroll
 * bar shows it beside the thumb and PictureDecoration pins it at the top.
 */
public interface GroupNameProvider {
    String getGroupName(int position);
}
