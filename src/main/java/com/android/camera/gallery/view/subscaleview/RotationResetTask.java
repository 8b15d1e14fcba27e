/*
 * When run, clears the rotating flag of the view held by the owning listener.
 */
package com.android.camera.gallery.view.subscaleview;

class RotationResetTask implements Runnable {

    final RotationAnimListener owner;

    RotationResetTask(RotationAnimListener owner) {

        this.owner = owner;

    }

    @Override
    public void run() {

        owner.view.isRotatting = false;

    }

}
