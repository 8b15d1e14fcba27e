/*
 * Stand-in for the maker's file-operation library (storage.file.operation; its other name
 * lib.common.app.file.operation.FileOperationCallback is this class): the answer to one operation.
 */
package storage.file.operation.engine.core;

import java.util.List;

public abstract class OperationCallback {
    /**
     * Called on the main thread once the operation is over, with the entries done (their
     * targetPath the file's new path) and those that failed; either list may be empty.
     */
    public abstract void onResult(List done, List failed);
}
