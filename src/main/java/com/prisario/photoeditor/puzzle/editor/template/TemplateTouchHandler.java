/*
 * Sends touches on a TableLayout to the cell under the finger and lets the user drag one cell's
 * photo onto another to swap them. The table is wrapped in a FrameLayout container that also holds
 * a floating preview while a drag is in progress. mSelectedView is the cell where the gesture
 * started. Moving into a different cell turns dragging on, and releasing over a different cell
 * swaps the photo views between the matching PhotoHolders. Multi-touch events that arrive before a
 * drag starts go only to the starting cell.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.photoeditor.puzzle.editor.PhotoHolder;

public class TemplateTouchHandler {
    /**
     * True while the preview follows the finger. The preview is created lazily and discarded when
     * the gesture ends.
     */
    private boolean mDragging = false;
    private ImageView mDragImage;
    private FrameLayout mContainer;
    private TableLayout mTable;
    private View mSelectedView;
    private TemplateDragListener mListener;

    public TemplateTouchHandler(TableLayout table) {
        this.mTable = table;
        mContainer = new FrameLayout(mTable.getContext());
        // The table must not already have a parent. The container, not the table, is what gets
        // shown, which is why getContainer exists.
        mContainer.addView(mTable, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Marks only the given cell as selected; passing null clears the selection on every cell.
     */
    private void selectChild(View selected) {
        int count = mTable.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTable.getChildAt(i);
            child.setSelected(selected == child);
        }
    }

    private void setDragging(boolean dragging) {
        // Only a change of state does anything, so repeated calls with the same value are cheap.
        if (mDragging != dragging) {
            mDragging = dragging;
            // The preview is built at most once per gesture from mSelectedView, which must be set
            // and must be an ImageView.
            if (mDragImage == null) {
                // Floating, semi-transparent copy of the dragged cell
                mDragImage = new ImageView(mTable.getContext());
                mDragImage.setAlpha(0.8f);
                mDragImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The preview is two thirds of the cell's size, so a 300x240 cell gives a 200x160
                // preview.
                int width = mSelectedView.getWidth() * 2 / 3;
                int height = mSelectedView.getHeight() * 2 / 3;
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
                Drawable drawable = ((ImageView) mSelectedView).getDrawable();
                if (drawable != null) {
                    // The cast assumes the current drawable is bitmap-backed.
                    BitmapDrawable selDrawable = (BitmapDrawable) drawable.getCurrent();
                    Bitmap bitmap = selDrawable.getBitmap();
                    mDragImage.setImageBitmap(bitmap);
                } else {
                    mDragImage.setImageResource(android.R.color.transparent);
                }
                mContainer.addView(mDragImage, flp);
            }
            mDragImage.setVisibility(mDragging ? View.VISIBLE : View.GONE);
        }
    }

    public boolean handleTouch(MotionEvent event) {
        if (event == null) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        View selected = null;
        int count = mTable.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mTable.getChildAt(i);
            // Right edges are excluded but bottom edges are included, so a y on the border between
            // two stacked cells matches whichever cell comes first in child order. Child bounds
            // are in the table's coordinates.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                selected = child;
                break;
            }
        }
        if (selected == null) {
            // With the finger outside every cell, only up or cancel ends the gesture: the preview
            // is dropped, the start cell gets the event, and the highlight and drag flag are
            // cleared. Other actions are swallowed.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mDragImage != null) {
                    mContainer.removeView(mDragImage);
                    mDragImage = null;
                }
                if (mSelectedView != null) {
                    mSelectedView.onTouchEvent(event);
                }
                selectChild(null);
                mDragging = false;
            }
            return true;
        }
        // A pinch or any other multi-pointer gesture, if it begins before a drag, stays with the
        // cell where it started.
        if (!mDragging && event.getPointerCount() >= 2) {
            if (mSelectedView == null) {
                mSelectedView = selected;
            }
            mSelectedView.onTouchEvent(event);
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mSelectedView = selected;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mSelectedView == null) {
                mSelectedView = selected;
            }
            // Entering a cell other than the start cell begins or continues a drag and highlights
            // the drop target.
            if (mSelectedView != selected) {
                // Moved over another cell: start dragging and keep the preview under the finger
                setDragging(true);
                selectChild(selected);
                int imageX = (int) event.getX();
                int imageY = (int) event.getY();
                if (mDragImage != null) {
                    // This centers the preview on the finger: at x=500 with a 200-wide preview,
                    // translationX is 400.
                    mDragImage.setTranslationX(imageX - mDragImage.getWidth() / 2);
                    mDragImage.setTranslationY(imageY - mDragImage.getHeight() / 2);
                }
                return true;
            } else {
                // Returning over the start cell hides the preview but keeps it, and clears the
                // highlight.
                selectChild(null);
                setDragging(false);
            }
        } else {
            selectChild(null);
            if (mDragging) {
                setDragging(false);
                // The start cell receives the closing event so it can finish its own touch
                // handling.
                mSelectedView.onTouchEvent(event);
                if (mSelectedView != selected && mListener != null) {
                    // Swap the photos of the dragged cell and the drop target
                    PuzzleShareAdapter adapter = (PuzzleShareAdapter) mListener;
                    for (int index = 0; index < adapter.host.mTableItems.size(); index++) {
                        PhotoHolder photoHolder = (PhotoHolder) adapter.host.mTableItems.get(index);
                        if (photoHolder.getPhotoView() == mSelectedView) {
                            photoHolder.setPhotoView((ImageView) selected);
                            photoHolder.loadImage();
                        } else if (photoHolder.getPhotoView() == selected) {
                            photoHolder.setPhotoView((ImageView) mSelectedView);
                            photoHolder.loadImage();
                        }
                    }
                    for (int index = 0; index < adapter.host.mTableItems.size(); index++) {
                        PhotoHolder photoHolder = (PhotoHolder) adapter.host.mTableItems.get(index);
                        // Every holder resets its listener because the view assignments changed.
                        photoHolder.resetListener();
                    }
                }
            }
            if (mDragImage != null) {
                // The preview is discarded so that the next drag builds a new one sized from its
                // own start cell.
                mContainer.removeView(mDragImage);
                mDragImage = null;
            }
        }
        // The hit cell also sees every event that reaches this point, including moves inside the
        // start cell.
        selected.onTouchEvent(event);
        return true;
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    public void setListener(TemplateDragListener listener) {
        mListener = listener;
    }
}
