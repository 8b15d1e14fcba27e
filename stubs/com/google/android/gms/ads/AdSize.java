/*
 * Plain stand-in for the Google Mobile Ads SDK (old <=19.x API): the two banner sizes the app uses,
 * in dp (-1 full width, -2 auto height).
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
