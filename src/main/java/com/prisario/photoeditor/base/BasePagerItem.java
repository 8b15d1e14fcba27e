package com.prisario.photoeditor.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of an editor's bottom bar: the subclass inflates its view into mContentView, and the
 * host shows getContentView().
 */
public abstract class BasePagerItem {
    protected AppCompatActivity mActivity;
    protected View mContentView;

    public BasePagerItem(AppCompatActivity activity) {
        mActivity = activity;
    }

    public View getContentView() {
        return mContentView;
    }
}
