/*
 * Keeps one process-wide undo/redo history of edited images, stored as JPEG byte arrays in two
 * stacks, where the top of the undo stack is the current image. New entries come in through
 * pushBitmap, which hands compression and the push to a background task. Undo and redo move
 * entries between the stacks, and every change reports both stack sizes to the one registered
 * listener. Each stack is capped at maxSize, and the oldest entry is dropped when it overflows.
 */
package com.prisario.photoeditor.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Stack;

import lib.editor.common.AppUtils;

public class EditHistory {

    private static EditHistory instance;

    Bitmap currentBitmap;

    Stack undoStack;
    Stack redoStack;

    int maxSize;
    /**
     * Counts pushes and redos minus undos. Trimming a stack doesn't lower it, so it can exceed the
     * undo stack's size.
     */
    int historyIndex;
    /**
     * Identity hash of the entry pushed with updateSavedHash; it is 0 after construction and after
     * clear.
     */
    int savedHash = 0;

    StackChangeListener listener;


    public void clear() {
        savedHash = 0;
        undoStack.clear();
        redoStack.clear();
        historyIndex = 0;
        listener = null;
    }

    public Bitmap getCurrentBitmap() {
        // A cached bitmap is returned as is. Once it is missing or recycled, the top undo entry is
        // decoded afresh on each call and is not cached.
        if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
            return this.currentBitmap;
        }

        byte[] bitmapPathobj;
        try {
            bitmapPathobj = (byte[]) undoStack.peek();
        } catch (Exception e) {
            e.printStackTrace();
            bitmapPathobj = null;
        }
        if (bitmapPathobj == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bitmapPathobj, 0, bitmapPathobj.length);
    }

    private EditHistory() {
        undoStack = new Stack();
        redoStack = new Stack();
        // one history entry per 8 MB of heap, at least 4
        maxSize = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024 * 8));

        // For example, a 256 MB heap gives 32 entries, while a 24 MB heap gives 3, which is raised
        // to 4.
        maxSize = maxSize <= 4 ? 4 : maxSize;
        historyIndex = 0;
    }

    public static EditHistory getInstance() {
        if (instance == null) {
            synchronized (EditHistory.class) {
                if (instance == null) {
                    instance = new EditHistory();
                }
            }
        }
        return instance;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
    }

    /**
     * Returns before the entry exists; the stacks and the listener are updated later on a
     * background thread.
     */
    public void pushBitmap(Bitmap bitmap, boolean updateSavedHash) {
        AppUtils.runOnBackground(new HistoryPushTask(this, bitmap, updateSavedHash));
    }

    public void setListener(StackChangeListener listener) {
        this.listener = listener;
    }

    public int getSavedHash() {
        return savedHash;
    }

    public int getHistoryIndex() {
        return this.historyIndex;
    }

    public byte[] getCurrentBytes() {
        try {
            return (byte[]) undoStack.peek();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] redo() {
        byte[] bytes = (byte[]) redoStack.pop();
        undoStack.push(bytes);
        ++this.historyIndex;
        if (undoStack.size() > maxSize) {
            undoStack.remove(0);
        }

        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }

        return bytes;
    }

    public byte[] undo() {
        // Needs a non-empty undo stack, since pop on an empty Stack throws. The popped entry is
        // the image being undone, and the entry below it becomes current.
        byte[] bytes = (byte[]) undoStack.pop();
        --this.historyIndex;
        redoStack.push(bytes);
        if (redoStack.size() > maxSize) {
            redoStack.remove(0);
        }

        if (listener != null) {
            listener.onStackChanged(undoStack.size(), redoStack.size());
        }

        return bytes;
    }
}
