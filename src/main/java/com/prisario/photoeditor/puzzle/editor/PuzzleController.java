/*
 * Contract for a collage layout mode: it attaches to a container, renders the bitmap to save,
 * handles picker results, and saves or restores an opaque state object.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.prisario.photoeditor.puzzle.select.SelectImage;

public interface PuzzleController {
    public void attachToParent(ViewGroup viewGroup);

    public Bitmap getSaveBitmap();

    public void handleImageResult(int requestCode, SelectImage selectImage, String str);

    public void resumeEditorState(Object obj);

    public Object saveEditorState();
}
