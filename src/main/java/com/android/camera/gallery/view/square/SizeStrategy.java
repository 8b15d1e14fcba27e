/*
 * Turns two input sizes into an array of exact width and height specs.
 */
package com.android.camera.gallery.view.square;

public interface SizeStrategy {

    int[] measure(int widthMeasureSpec, int heightMeasureSpec);

}
