package com.prisario.photoeditor.view.doodle;

/** Vector maths for an arrow's head. */
public final class ArrowMath {

    /**
     * The vector (x, y) turned by angle (radians) and, where scale is set, brought to the given
     * length: the offset of one barb from the arrow's tip.
     */
    public static double[] offset(double x, double y, double angle, boolean scale, double length) {
        double rx = x * Math.cos(angle) - y * Math.sin(angle);
        double ry = x * Math.sin(angle) + y * Math.cos(angle);
        if (scale) {
            double d = Math.hypot(rx, ry);
            if (d != 0) {
                rx = rx / d * length;
                ry = ry / d * length;
            }
        }
        return new double[]{rx, ry};
    }

    private ArrowMath() {
    }
}
