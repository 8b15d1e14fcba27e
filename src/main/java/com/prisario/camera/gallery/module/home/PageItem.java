package com.prisario.camera.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.camera.gallery.base.BaseGalleryActivity;

/**
 * A page of the gallery home pager: one content view that the pager (or a container page) puts
 * into a parent and takes out again.
 */
public abstract class PageItem {
    protected final BaseGalleryActivity mActivity;
    protected View mContentView;

    public PageItem(BaseGalleryActivity activity) {
        mActivity = activity;
    }

    public View getContentView() {
        return mContentView;
    }

    /** Moves the content view into the parent, leaving any parent it had before. */
    public void attachToParent(ViewGroup parent) {
        ViewGroup old = (ViewGroup) mContentView.getParent();
        if (old == parent) {
            return;
        }
        if (old != null) {
            old.removeView(mContentView);
        }
        parent.addView(mContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void detachFromParent() {
        if (mContentView != null && mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }
}
