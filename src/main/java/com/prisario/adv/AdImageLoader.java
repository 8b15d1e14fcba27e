package com.prisario.adv;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the pictures of ads and gifts from their URLs into image views.
 */
public class AdImageLoader {

    public static void load(ImageView view, String url) {
        display(view, url, null);
    }

    /** The fallback shows while loading and where there is no URL or the load fails. */
    public static void display(ImageView view, String url, Drawable fallback) {
        if (url == null) {
            view.setImageDrawable(fallback);
            return;
        }
        Glide.with(view).load(url).placeholder(fallback).error(fallback).into(view);
    }
}
