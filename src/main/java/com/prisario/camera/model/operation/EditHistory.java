package com.prisario.camera.model.operation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The photo editor's undo/redo history of {@link EditOperation}s, one per process. A new step
 * empties the redo stack. The listener hears the stack sizes after every change. The auto-fix
 * result is remembered by the hash of its URI, so the editor can tell when it is undone.
 */
public class EditHistory {

    /** Told the undo and redo counts after each change; may be called from any thread. */
    public interface StackChangeListener {
        void onStackChanged(int undoCount, int redoCount);
    }

    private static final EditHistory INSTANCE = new EditHistory();

    private final Deque<EditOperation> undoStack = new ArrayDeque<>();
    private final Deque<EditOperation> redoStack = new ArrayDeque<>();
    private StackChangeListener listener;
    private int autoFixHash;

    public static EditHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void setOnStackChangeListener(StackChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Records a step. The same operation pushed twice in a row (a drag closed by two callbacks)
     * is kept once.
     */
    public void addOperation(EditOperation operation) {
        synchronized (this) {
            if (operation == null || undoStack.peek() == operation) {
                return;
            }
            undoStack.push(operation);
            redoStack.clear();
        }
        notifyChanged();
    }

    /** Records a bitmap step; with isAutoFix its result is remembered as the auto-fix result. */
    public void addBitmapOperation(BitmapChangeOperation operation, boolean isAutoFix) {
        if (isAutoFix) {
            autoFixHash = operation.getNewUri().hashCode();
        }
        addOperation(operation);
    }

    /** Moves the last step to the redo stack and returns it, or null when there is none. */
    public EditOperation undo() {
        EditOperation operation;
        synchronized (this) {
            operation = undoStack.poll();
            if (operation == null) {
                return null;
            }
            redoStack.push(operation);
        }
        notifyChanged();
        return operation;
    }

    /** Moves the last undone step back to the undo stack and returns it, or null. */
    public EditOperation redo() {
        EditOperation operation;
        synchronized (this) {
            operation = redoStack.poll();
            if (operation == null) {
                return null;
            }
            undoStack.push(operation);
        }
        notifyChanged();
        return operation;
    }

    public int getAutoFixHash() {
        return autoFixHash;
    }

    /** Forgets every step, the auto-fix result and the listener (the editor is closing). */
    public synchronized void clear() {
        undoStack.clear();
        redoStack.clear();
        autoFixHash = 0;
        listener = null;
    }

    private void notifyChanged() {
        StackChangeListener l;
        int undoCount;
        int redoCount;
        synchronized (this) {
            l = listener;
            undoCount = undoStack.size();
            redoCount = redoStack.size();
        }
        if (l != null) {
            l.onStackChanged(undoCount, redoCount);
        }
    }
}
