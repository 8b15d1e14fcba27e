package com.android.camera.exif;

import java.util.Map;
import java.util.TreeMap;

/** The tags of one IFD, kept by tag id in ascending order, the order TIFF stores them in. */
class IfdData {
    private final int id;
    private final Map<Short, ExifTag> tags = new TreeMap<>((a, b) -> Integer.compare(a & 0xffff, b & 0xffff));

    IfdData(int id) {
        this.id = id;
    }

    int getId() {
        return id;
    }

    /** Stores the tag, replacing one with the same id, and returns the one replaced (or null). */
    ExifTag addTag(ExifTag tag) {
        return tags.put(tag.getTagId(), tag);
    }

    ExifTag getTag(short tagId) {
        return tags.get(tagId);
    }

    void removeTag(short tagId) {
        tags.remove(tagId);
    }

    ExifTag[] getAllTags() {
        return tags.values().toArray(new ExifTag[0]);
    }
}
