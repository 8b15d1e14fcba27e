/*
 * Stand-in for the maker's file-operation library (storage.file.operation, also reached as
 * lib.common.app.file.operation), which no registry serves: one file to move, copy, rename or
 * delete. Only the members the app uses.
 */
package storage.file.operation.entry;

public class FileEntry {
    /** The file to work on. */
    public String sourcePath;
    /**
     * Move and copy: the folder to put the file in on the way in, the file's full new path in the
     * result. Rename: the file's full new path. Delete: unused.
     */
    public String targetPath;
}
