/*
 * Adds an optional empty view to the fast-scroll list. checkIfEmpty shows either that view or the
 * list, and both setAdapter and setEmptyView rerun it.
 */
package com.android.camera.gallery.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.f3;
import android.support.v7.widget.h3;
import android.util.AttributeSet;
import android.view.View;

public class GalleryRecyclerView extends FastBarRecyclerView {
    private View mEmptyView;

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    final void checkIfEmpty () {
        // Acts only when both an empty view and an adapter exist. A zero from getAdapter().a()
        // shows the empty view and hides the list; anything else does the reverse.
        if (mEmptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible
                    = getAdapter().a() == 0;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * One instance, passed to the outgoing adapter's b and to the incoming adapter's a.
     */
    private final h3 observer = new GalleryDataObserver(this);

    @Override public void setAdapter(f3 adapter) {
        // The old adapter is read before super.setAdapter replaces it, and checkIfEmpty then runs
        // against the new one.
        final f3 oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.b(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.a(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView (View emptyView) {
        mEmptyView = emptyView;
        checkIfEmpty();
    }
}
