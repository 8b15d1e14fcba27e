/*
 * Stand-in for the maker's file-operation library (storage.file.operation): the entry of a
 * video. The files are handled alike; the kind tells the caller's later media-store work apart.
 */
package storage.file.operation.entry;

public class VideoFileEntry extends FileEntry {
}
