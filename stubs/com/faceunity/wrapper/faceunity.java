/*
 * Plain stand-in for the FaceUnity beauty SDK (commercial, served by no registry): only the calls
 * the app makes. Items and their parameters are kept, but rendering returns the frame as it is.
 */
package com.faceunity.wrapper;

import java.util.HashMap;
import java.util.Map;

public class faceunity {
    private static final Map<Integer, Map<String, Double>> ITEMS = new HashMap<>();
    private static int nextItem = 1;

    /** Loads an item (e.g. the beautification bundle) and returns its handle. */
    public static synchronized int fuCreateItemFromPackage(byte[] data) {
        ITEMS.put(nextItem, new HashMap<>());
        return nextItem++;
    }

    /** Sets one of the item's parameters (e.g. "blur_level", "color_level", "red_level"). */
    public static synchronized int fuItemSetParam(int item, String name, double value) {
        Map<String, Double> params = ITEMS.get(item);
        if (params == null) {
            return 0;
        }
        params.put(name, value);
        return 1;
    }

    /** Renders the items over the RGBA frame in place and returns the frame id; the frame stays as it is. */
    public static int fuRenderToRgbaImage(byte[] img, int w, int h, int frameId, int[] items) {
        return frameId;
    }

    public static synchronized void fuDestroyItem(int item) {
        ITEMS.remove(item);
    }
}
