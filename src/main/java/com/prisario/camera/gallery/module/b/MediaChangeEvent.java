package com.prisario.camera.gallery.module.b;

/** Posted when the media store's content changed (e.g. the camera saved a picture): the lists reload. */
public class MediaChangeEvent {
}
