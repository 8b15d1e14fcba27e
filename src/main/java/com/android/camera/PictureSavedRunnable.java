/*
 * Finishes the handling of a taken picture on the photo module reached through the save handler's
 * picture callback. It continues a repeat-shot burst, shows or completes a capture intent result,
 * reports an HDR save, records timing figures and storage space, then restores the controls for
 * the next shot.
 */
package com.android.camera;

import android.view.View;
import android.view.WindowManager;

import com.android.camera.util.CameraSettings;

import photo.filter.selfie.beauty.camera.R;

class PictureSavedRunnable implements Runnable {
    final PictureSaveHandler owner;
    final byte[] data;
    final int orientation;

    PictureSavedRunnable(PictureSaveHandler owner, byte[] data, int orientation) {
        this.owner = owner;
        this.data = data;

        this.orientation = orientation;
    }

    @Override
    public void run() {

        // repeat the shot until the count reaches 3, then reset the count
        if (CameraSettings.getInstance().isRepeatShotEnabled()) {
            // The pre-increment counts this shot: counts 1 and 2 trigger another shot and count 3
            // resets to 0, so a burst starting from 0 yields three pictures.
            if (++this.owner.pictureCallback.module.repeatShotCount < 3) {
                this.owner.pictureCallback.module.takeRepeatShot();
            } else {
                this.owner.pictureCallback.module.repeatShotCount = 0;
            }
        }
        // For a capture intent, quick capture finishes at once; otherwise the image is shown for
        // review with its orientation and mirror flag.
        if (this.owner.pictureCallback.module.isImageCaptureIntent) {
            if (!this.owner.pictureCallback.module.quickCapture) {
                this.owner.pictureCallback.module.ui.showCapturedImage(this.data, this.orientation, this.owner.pictureCallback.module.mirror);
            } else {
                this.owner.pictureCallback.module.onCaptureDone();
            }
        }
        if ("hdr".equals(this.owner.pictureCallback.module.sceneMode) && !this.owner.pictureCallback.module.isImageCaptureIntent) {
            this.owner.pictureCallback.module.ui.onHdrPictureSaved();
        }
        this.owner.pictureCallback.module.jpegCallbackTime = System.currentTimeMillis();
        // Lags are measured through the postview callback when one arrived (non-zero time), else
        // through the raw callback; shutter 100, postview 250 and jpeg 400 give shutterLag 150 and
        // jpegLag 150.
        if (this.owner.pictureCallback.module.postViewCallbackTime != 0) {
            this.owner.pictureCallback.module.shutterLag = this.owner.pictureCallback.module.postViewCallbackTime - this.owner.pictureCallback.module.shutterCallbackTime;
            this.owner.pictureCallback.module.jpegLag = this.owner.pictureCallback.module.jpegCallbackTime - this.owner.pictureCallback.module.postViewCallbackTime;
        } else {
            this.owner.pictureCallback.module.shutterLag = this.owner.pictureCallback.module.rawCallbackTime - this.owner.pictureCallback.module.shutterCallbackTime;
            this.owner.pictureCallback.module.jpegLag = this.owner.pictureCallback.module.jpegCallbackTime - this.owner.pictureCallback.module.rawCallbackTime;
        }
        this.owner.pictureCallback.module.activity.updateStorageSpaceAndHint();
        // Measures the time since jpegCallbackTime was stamped, mostly the storage update above,
        // then clears the stamp to 0.
        this.owner.pictureCallback.module.jpegSaveTime = System.currentTimeMillis() - this.owner.pictureCallback.module.jpegCallbackTime;
        this.owner.pictureCallback.module.jpegCallbackTime = 0L;

        // Brings back the top layout, hides the progress view, lets the window take touches again
        // and reactivates the shutter button if there is one.
        this.owner.pictureCallback.module.activity.showTopLayout();
        View v = this.owner.pictureCallback.module.activity.findViewById(R.id.main_progress);
        v.setVisibility(View.GONE);
        this.owner.pictureCallback.module.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if( this.owner.pictureCallback.module.shutterButton!= null)
        {
            this.owner.pictureCallback.module.shutterButton.setActive(true);
        }
    }
}
