package com.prisario.camera.gallery.module.b;

/** Posted when the pictures' order (GalleryConfig.scrollToEnd: newest at the end) changed. */
public class SlideModeChangeEvent {
}
