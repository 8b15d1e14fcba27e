/*
 * Serves a list of ParentPagerItem pages and their titles through the overrides of w. The page
 * count is the size of items, or 0 when items is null. Creating a page attaches the item at that
 * position to the container and returns the item itself as its key. The matching override then
 * compares a view with that key's content view, and removing a page detaches the item at that
 * position.
 */
package com.android.camera.gallery.adapter;

import android.os.Parcelable;
import android.support.v4.view.w;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.gallery.module.home.ParentPagerItem;

import java.util.List;

public class ParentPagerAdapter extends w {
    private List<ParentPagerItem> items;
    private List<String> titles;

    public ParentPagerAdapter(List<ParentPagerItem> items2, List<String> titles2) {
        this.items = items2;
        this.titles = titles2;
    }

    @Override
    public int a() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public boolean a(View view, Object object) {
        return view == ((ParentPagerItem) object).getContentView();
    }

    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public CharSequence a(int position) {
        if (this.titles != null) {
            // Titles repeat by index modulo their count: with 3 titles, position 4 gets
            // titles.get(1).
            return this.titles.get(position % this.titles.size());
        }
        return "";
    }

    @Override
    public Object a(View container, int position) {
        ParentPagerItem view = this.items.get(position);
        view.attachToParent((ViewGroup) container);
        return view;
    }

    @Override
    public void a(View container, int position, Object object) {
        this.items.get(position).detachFromParent();
    }

    @Override
    public void a(View view) {
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable c() {
        return null;
    }

    @Override
    public void b(View view) {
    }
}
