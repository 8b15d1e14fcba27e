package com.prisario.camera.gallery.module.b;

/** Posted when the open album screens must close (their album is gone). */
public class ExitAlbumEvent {
}
