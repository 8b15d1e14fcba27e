package com.prisario.photoeditor.puzzle.editor.free;

/**
 * Where a photo sticker sits on the free canvas, as read from a skin layout: its width and center
 * as fractions of the canvas size, its height before the photo loads as a fraction of its width,
 * and its turn in degrees.
 */
public class StickerLayout {
    public float widthRatio = 0.5f;
    public float aspectRatio = 1.0f;
    public float xRatio = 0.5f;
    public float yRatio = 0.5f;
    public int rotation;
}
