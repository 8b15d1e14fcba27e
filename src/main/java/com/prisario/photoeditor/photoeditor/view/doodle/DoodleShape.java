package com.prisario.photoeditor.photoeditor.view.doodle;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * What a stroke draws between its first and last point: the finger's track, or a line, a rounded
 * rectangle, an oval or an arrow (all hollow).
 */
public enum DoodleShape implements com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleShape {
    HAND_WRITE, LINE, HOLLOW_ROUND_RECT, HOLLOW_OVAL, ARROW;

    /**
     * Rebuilds path as this shape from (sx, sy) to (ex, ey); size is the stroke width, which sets the
     * corner radius and the arrow head. HAND_WRITE paths are built point by point instead.
     */
    public void buildPath(Path path, float sx, float sy, float ex, float ey, float size) {
        path.reset();
        RectF rect = new RectF(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey));
        switch (this) {
            case LINE:
                path.moveTo(sx, sy);
                path.lineTo(ex, ey);
                break;
            case HOLLOW_ROUND_RECT:
                path.addRoundRect(rect, size * 2, size * 2, Path.Direction.CW);
                break;
            case HOLLOW_OVAL:
                path.addOval(rect, Path.Direction.CW);
                break;
            case ARROW:
                path.moveTo(sx, sy);
                path.lineTo(ex, ey);
                double angle = Math.atan2(ey - sy, ex - sx);
                float head = Math.max(size * 4, 12);
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    path.moveTo(ex, ey);
                    path.lineTo(ex + (float) (head * Math.cos(angle + side)),
                            ey + (float) (head * Math.sin(angle + side)));
                }
                break;
            default:
                path.moveTo(sx, sy);
                path.lineTo(ex, ey);
                break;
        }
    }
}
