/*
 * Holds one parsed template: the row and column counts, read from trimmed strings and clamped to
 * at least 1, and the cells' layout params in the order they were added, which is the order
 * PuzzleTemplateController pairs them with photos.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A template as TemplateXmlParser reads it: the grid size and the cells, one per photo.
 */
public class TemplateTable {
    private int rowCount = 1;
    private int columnCount = 1;
    private final List<TableLayout.LayoutParams> images = new ArrayList<>();

    public void setRowCount(String value) {
        rowCount = Math.max(1, Integer.parseInt(value.trim()));
    }

    public void setColumnCount(String value) {
        columnCount = Math.max(1, Integer.parseInt(value.trim()));
    }

    public void addImage(TableLayout.LayoutParams layoutParams) {
        images.add(layoutParams);
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * The live list is returned, not a copy.
     */
    public List<TableLayout.LayoutParams> getImages() {
        return images;
    }
}
