/*
 * The photo preview's page listener: keeps the activity's current position and its page info
 * ("3/10") in step with the pager; an operation started from the preview reports back through a
 * PageInfoCallback, so the page info follows (and deleted pictures leave).
 */
package com.android.camera.gallery.activity;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.gallery.util.OnOperationListener;

class PageChangeHandler extends ViewPager.SimpleOnPageChangeListener {
    final PhotoPreviewActivity activity;

    PageChangeHandler(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.mCurrentPosition = position;
        activity.showPageInfo();
    }

    /** The listener for an operation on the preview's pictures. */
    OnOperationListener operationListener() {
        return new PageInfoCallback(this);
    }
}
