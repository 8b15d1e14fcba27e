/*
 * Finds the largest square cell size that fits both the given width and height once the spacing is
 * taken off. Each child is sized to its span and placed at the offset of its row and column. All
 * touches are intercepted, so the table's own touch listener sees every gesture. Plain layout
 * params are converted keeping only width and height, so such a child sits at row 0, column 0,
 * spanning one cell.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of rowCount x columnCount square cells with spacing px between and around them; each
 * child covers the cells its LayoutParams name. The whole grid fits the space it is given.
 */
public class TableLayout extends ViewGroup {
    private int rowCount = 1;
    private int columnCount = 1;
    private int spacing;
    private int cellSize;

    public TableLayout(Context context) {
        super(context);
    }

    public void setGrid(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        requestLayout();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    /** No cell stays marked as selected. */
    public void clearSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /** The touches go to the table's touch listener, which routes them to the cells. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true means the cells never receive touches directly.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width 1000, spacing 10 and three columns give (1000 - 40) / 3 = 320.
        int byWidth = (width - spacing * (columnCount + 1)) / columnCount;
        // An unspecified height gives no limit, so the width alone sets the cell size.
        int byHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? byWidth
                : (height - spacing * (rowCount + 1)) / rowCount;
        // The size is clamped at 0 when the spacing takes all the room.
        cellSize = Math.max(0, Math.min(byWidth, byHeight));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(span(lp.columnSpan), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(span(lp.rowSpan), MeasureSpec.EXACTLY));
        }
        // The measured size is the exact grid and can be smaller than the space offered: three
        // columns of 320 with spacing 10 give a width of 1000, and two rows give a height of 670.
        setMeasuredDimension(columnCount * cellSize + spacing * (columnCount + 1),
                rowCount * cellSize + spacing * (rowCount + 1));
    }

    private int span(int cells) {
        // A span includes the gaps inside it: two cells of 320 with spacing 10 give 650.
        return cells * cellSize + (cells - 1) * spacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Column 2 with cells of 320 and spacing 10 starts at 10 + 2 * 330 = 670.
            int left = spacing + lp.column * (cellSize + spacing);
            int top = spacing + lp.row * (cellSize + spacing);
            child.layout(left, top, left + span(lp.columnSpan), top + span(lp.rowSpan));
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /** A cell's place: row and column of its top-left cell, and how many cells it spans. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int row;
        int column;
        int rowSpan = 1;
        int columnSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setRow(String value) {
            row = Integer.parseInt(value.trim());
        }

        public void setColumn(String value) {
            column = Integer.parseInt(value.trim());
        }

        public void setRowSpan(String value) {
            // A span is at least 1. A value that is not a number after trimming makes parseInt
            // throw NumberFormatException.
            rowSpan = Math.max(1, Integer.parseInt(value.trim()));
        }

        public void setColumnSpan(String value) {
            columnSpan = Math.max(1, Integer.parseInt(value.trim()));
        }
    }
}
