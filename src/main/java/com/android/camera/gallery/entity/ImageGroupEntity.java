package com.android.camera.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures and videos of one day, as the Pictures page shows them under one header: the header
 * text (the date) and the items, newest first.
 */
public class ImageGroupEntity {
    private final String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public ImageGroupEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageEntity> getImages() {
        return images;
    }
}
