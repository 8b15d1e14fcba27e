/*
 * Each method sends a Glide request tied to the given context into the ImageView, and clear
 * cancels the view's pending request. The rounded loads first turn the dp radius into pixels
 * through px.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;

/** Shows resource images (remote previews, downloaded files) in the lists, through Glide. */
public class ImageLoader {

    public static void clear(Context context, ImageView view) {
        Glide.with(context).clear(view);
    }

    public static void loadUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadFile(Context context, String path, ImageView view) {
        Glide.with(context).load(new File(path)).into(view);
    }

    /** The remote image cropped to the view with corners of radiusDp. */
    public static void loadUrlImage(Context context, String url, ImageView view, int radiusDp) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image
        // that fills the view.
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(px(context, radiusDp))).into(view);
    }

    public static void loadLocalImage(Context context, String path, ImageView view, int radiusDp) {
        Glide.with(context).load(new File(path)).transform(new CenterCrop(), new RoundedCorners(px(context, radiusDp))).into(view);
    }

    /**
     * Multiplies by screen density and rounds, but never goes below 1: 8 dp at density 2.75 gives
     * 22 px, and 0 dp gives 1, because Glide's RoundedCorners rejects a radius of 0.
     */
    private static int px(Context context, int dp) {
        return Math.max(1, Math.round(dp * context.getResources().getDisplayMetrics().density));
    }
}
