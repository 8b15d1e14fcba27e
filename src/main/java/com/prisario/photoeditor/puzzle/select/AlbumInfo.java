/*
 * Mutable record of one album: its name, bucket id, cover path and image count.
 */
package com.prisario.photoeditor.puzzle.select;

public class AlbumInfo {
    public String albumName;
    public int bucketId;
    public String coverPath;
    public int imageCount;
}
