/*
 * When an operation completes, asks the page change handler's activity to refresh its page info
 * through changePageShowInfo.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;

class PageInfoCallback implements OnOperationListener {
    final PageChangeHandler holder;

    PageInfoCallback(PageChangeHandler handler) {
        this.holder = handler;
    }

    @Override
    public void onComplete() {
        this.holder.activity.changePageShowInfo();
    }
}
