package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * One slice of the pie menu: an icon with a label under it. Tapping it tells its listener, or,
 * where it has items of its own, opens them as the pie's slices.
 */
public class PieItem {
    private final Context context;
    private final List<PieItem> items = new ArrayList<>();
    private Drawable icon;
    private CharSequence label;
    private boolean enabled = true;
    private OnItemClickListener listener;

    public PieItem(Context context, int iconId) {
        this.context = context;
        setIcon(iconId);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon(int iconId) {
        icon = context.getDrawable(iconId);
    }

    /** Sets the label, in capitals of the context's language. */
    public void setLabel(Context context, CharSequence label) {
        this.label = label.toString().toUpperCase(context.getResources().getConfiguration().getLocales().get(0));
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return listener;
    }

    public void addItem(PieItem item) {
        items.add(item);
    }

    public List<PieItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /**
     * Draws the slice between the inner and outer radius from startAngle over sweep degrees
     * (0 is to the right, clockwise), with the icon and label at its middle; a disabled item is faded.
     */
    void draw(Canvas canvas, float cx, float cy, float inner, float outer, float startAngle, float sweep,
              Paint slicePaint, TextPaint labelPaint) {
        Path path = new Path();
        path.arcTo(new RectF(cx - outer, cy - outer, cx + outer, cy + outer), startAngle, sweep);
        path.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), startAngle + sweep, -sweep);
        path.close();
        int alpha = enabled ? 255 : 96;
        slicePaint.setAlpha(slicePaint.getAlpha() * alpha / 255);
        canvas.drawPath(path, slicePaint);

        double middle = Math.toRadians(startAngle + sweep / 2);
        float radius = (inner + outer) / 2;
        float x = cx + (float) (radius * Math.cos(middle));
        float y = cy + (float) (radius * Math.sin(middle));
        int half = Math.round(outer * context.getResources().getDimension(R.dimen.pie_icon_size)
                / context.getResources().getDimension(R.dimen.pie_radius) / 2);
        icon.setBounds((int) x - half, (int) y - half * 2, (int) x + half, (int) y);
        icon.setAlpha(alpha);
        icon.draw(canvas);
        if (label != null) {
            labelPaint.setAlpha(alpha);
            canvas.drawText(label, 0, label.length(), x, y + labelPaint.getTextSize(), labelPaint);
        }
    }
}
