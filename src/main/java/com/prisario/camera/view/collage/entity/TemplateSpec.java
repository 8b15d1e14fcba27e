package com.prisario.camera.view.collage.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layouts a grid collage of one photo count can take. Each layout is a list of cells, one per
 * photo, each {left, top, right, bottom} as fractions (0..1) of the canvas.
 */
public class TemplateSpec {
    private final int photoCount;
    private final List<float[][]> layouts = new ArrayList<>();

    public TemplateSpec(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void addLayout(float[][] cells) {
        layouts.add(cells);
    }

    public List<float[][]> getLayouts() {
        return Collections.unmodifiableList(layouts);
    }

    public int size() {
        return layouts.size();
    }
}
