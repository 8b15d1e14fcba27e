/*
 * Serves a fixed list of Views as pages, with titles repeating by index modulo their count.
 * Creating a page adds the View at that position to the container and returns the View itself as
 * its key. The matching override therefore compares view and object by identity. Removing a page
 * takes the View at that position back out of the container.
 */
package com.android.camera.gallery.adapter;

import android.os.Parcelable;
import android.support.v4.view.w;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends w {
    private List<View> views;
    private List<String> titles;

    public ViewPagerAdapter(List<View> views2, List<String> titles2) {
        this.views = views2;
        this.titles = titles2;
    }

    @Override 
    public int a() {
        if (this.views != null) {
            return this.views.size();
        }
        return 0;
    }

    @Override 
    public boolean a(View view, Object object) {
        return view == object;
    }

    @Override 
    public int a(Object object) {
        return -2;
    }

    @Override 
    public CharSequence a(int position) {
        if (this.titles != null) {
            return this.titles.get(position % this.titles.size());
        }
        return "";
    }

    @Override
    public Object a(ViewGroup container, int position) {
        container.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The View to remove is looked up by position in views; the passed object is not used.
        container.removeView(this.views.get(position));
    }

    @Override 
    public void b(View view) {
    }

    @Override 
    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override 
    public Parcelable c() {
        return null;
    }
}
