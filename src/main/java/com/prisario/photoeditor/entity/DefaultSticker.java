package com.prisario.photoeditor.entity;

/**
 * A row of the built-in sticker page: type 0 is a title row (title is the group's name), any other
 * type a sticker whose image is at path.
 */
public class DefaultSticker {
    private final int type;
    private final String title;
    private final String path;

    public DefaultSticker(int type, String title, String path) {
        this.type = type;
        this.title = title;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
