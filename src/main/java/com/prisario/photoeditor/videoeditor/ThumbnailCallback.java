/*
 * Marker interface with no methods; FrameStripTask casts its instance to ThumbnailListener.
 */
package com.prisario.photoeditor.videoeditor;

public interface ThumbnailCallback {
}
