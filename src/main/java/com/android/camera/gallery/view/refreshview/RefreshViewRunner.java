/*
 * Runnable that, when run, animates its target refresh view with arguments 300 and -2.
 */
package com.android.camera.gallery.view.refreshview;

class RefreshViewRunner implements Runnable {

    final RefreshBaseView target;

    RefreshViewRunner(RefreshBaseView target) {

        this.target = target;

    }

    @Override
    public void run() {

        target.animRefreshView(300, -2);

    }

}
