/*
 * Callback that receives the size index a SizeView click selects.
 */
package com.prisario.photoeditor.photoeditor.view;

public interface SizeChangedListener {
    void onSizeChanged(int index);
}
