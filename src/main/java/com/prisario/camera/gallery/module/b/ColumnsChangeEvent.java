package com.prisario.camera.gallery.module.b;

/** Posted when the number of grid columns (GallerySettings) changed. */
public class ColumnsChangeEvent {
}
