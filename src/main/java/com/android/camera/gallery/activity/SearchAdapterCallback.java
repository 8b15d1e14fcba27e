/*
 * Completion listener for the search screen that clears the search adapter's selection once an
 * operation has finished.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;

class SearchAdapterCallback implements OnOperationListener {
    final SearchActivity activity;

    SearchAdapterCallback(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onComplete() {
        this.activity.mSearchAdapter.exitSelectMode();
    }
}
