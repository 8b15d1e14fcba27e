package com.prisario.camera.view.collage.entity;

/**
 * One layout of a grid collage: a cell per photo, each {left, top, right, bottom} as fractions of
 * the canvas. The collage view reads it as a table of corner points ("x:y", four per cell in the
 * order top-left, top-right, bottom-right, bottom-left) and a "/"-separated list of each cell's
 * indices into that table.
 */
public class CollageTemplate {
    private final int index;
    private final float[][] cells;

    public CollageTemplate(int index, float[][] cells) {
        this.index = index;
        this.cells = cells;
    }

    /** The layout's position in its photo count's list. */
    public int getIndex() {
        return index;
    }

    public float[][] getCells() {
        return cells;
    }

    /** The corner table: "x:y" entries separated by commas. */
    public String getValues() {
        StringBuilder sb = new StringBuilder();
        for (float[] c : cells) {
            float[][] corners = {{c[0], c[1]}, {c[2], c[1]}, {c[2], c[3]}, {c[0], c[3]}};
            for (float[] p : corners) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(p[0]).append(':').append(p[1]);
            }
        }
        return sb.toString();
    }

    /** Each cell's four indices into the corner table, cells separated by "/". */
    public String getLayout() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(4 * i).append(',').append(4 * i + 1).append(',').append(4 * i + 2).append(',').append(4 * i + 3);
        }
        return sb.toString();
    }

    /** Per-cell display types; every cell here is a plain rectangle, so none are given. */
    public String getTypeString() {
        return null;
    }
}
