/*
 * Handles touches on the camera preview and the focus, review and face state shown for
 * PhotoModule. Every touch goes to a ScaleGestureDetector: a pinch maps the accumulated scale to
 * an index in the camera's zoom-ratio list for zoomChangeListener. A finger lifting with no scale
 * in the gesture becomes tap-to-focus on the module. onCameraOpened loads the zoom ratios, so it
 * must run before pinches can zoom. Focus callbacks swap the indicator's drawable, and
 * showCapturedImage replaces the controls with the review image and bar until hideReview restores
 * them.
 */
package com.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.camera.activity.CameraActivity;
import com.android.camera.ui.ZoomChangeListener;
import com.android.camera.ui.ZoomRenderer;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo module's views: tap to focus with its indicator, pinch to zoom with the zoom ratio,
 * the review of a picture taken for another app, and the detected faces.
 */
public class PhotoUI implements View.OnTouchListener {
    final CameraActivity activity;
    final CameraModule controller;
    /**
     * Set to the same renderer as zoomRenderer in onCameraOpened.
     */
    ZoomRenderer zoomListener;
    ZoomRenderer zoomRenderer;
    /**
     * Zoom ratios in hundredths, where 100 means 1x, ascending as Camera.Parameters gives them;
     * null before the camera opens or when zoom is unsupported.
     */
    List<Integer> zoomValues;
    private final View focusIndicator;
    private final ImageView reviewImage;
    private final View reviewBar;
    private final View controls;
    private final ScaleGestureDetector scaleDetector;
    private final ZoomChangeListener zoomChangeListener = new ZoomListener(this);
    /**
     * Current zoom factor, kept between 1 and the largest ratio divided by 100; it resets to 1
     * whenever a camera opens.
     */
    private float zoomScale = 1f;
    /** A scale began in this gesture, so its last finger lifting is no tap. */
    private boolean scaled;
    private Camera.Face[] faces;

    PhotoUI(CameraActivity activity, PhotoModule module) {
        this.activity = activity;
        this.controller = module;
        focusIndicator = activity.findViewById(R.id.focus_indicator);
        reviewImage = activity.findViewById(R.id.review_image);
        reviewBar = activity.findViewById(R.id.review_bar);
        controls = activity.findViewById(R.id.camera_controls);
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                zoomChangeListener.onZoomStart();
                scaled = true;
                // Returning false when there are no ratios makes the detector ignore the rest of
                // the gesture, so onScale never reads a null list.
                return zoomValues != null;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int max = zoomValues.get(zoomValues.size() - 1);
                // The factor is multiplied by the pinch and clamped. With a largest ratio of 400,
                // a zoomScale of 1.5 pinched by 2 gives 3.0, and a pinch past 4.0 stays at 4.0.
                zoomScale = Math.max(1f, Math.min(max / 100f, zoomScale * detector.getScaleFactor()));
                int index = 0;
                // Picks the last ratio not above zoomScale times 100. For ratios 100, 150, 200,
                // 300, 400 and scale 2.5, the target 250 gives index 2.
                while (index + 1 < zoomValues.size() && zoomValues.get(index + 1) <= zoomScale * 100) {
                    index++;
                }
                zoomChangeListener.onZoomValueChanged(index);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                zoomChangeListener.onZoomEnd();
            }
        });
        activity.findViewById(R.id.camera_preview).setOnTouchListener(this);
    }

    void onCameraOpened(Camera.Parameters parameters) {
        zoomValues = parameters.isZoomSupported() ? parameters.getZoomRatios() : null;
        zoomRenderer = activity.findViewById(R.id.zoom_renderer);
        zoomListener = zoomRenderer;
        zoomScale = 1f;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Each new gesture starts with no scale recorded.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaled = false;
        }
        scaleDetector.onTouchEvent(event);
        // Any lifting of the last finger without a scale counts as a tap, even after a drag;
        // coordinates are view-relative and truncated to int.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !scaled) {
            ((PhotoModule) controller).onSingleTapUp((int) event.getX(), (int) event.getY());
        }
        // Every event is consumed, so the preview view receives the whole gesture.
        return true;
    }

    public void clearFocus() {
        focusIndicator.setVisibility(View.INVISIBLE);
    }

    public void setFocusPosition(int x, int y) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusIndicator.getLayoutParams();
        // Centres the indicator on the point; with x 500 and width 100 the left margin is 450.
        // This holds only where the indicator has a fixed width and height.
        params.leftMargin = x - params.width / 2;
        params.topMargin = y - params.height / 2;
        focusIndicator.setLayoutParams(params);
    }

    private void showFocus(int drawable) {
        focusIndicator.setBackgroundResource(drawable);
        focusIndicator.setVisibility(View.VISIBLE);
    }

    public void onTouchFocusStarted() {
        showFocus(R.drawable.focus_focusing);
    }

    public void onFocusStarted() {
        showFocus(R.drawable.focus_focusing);
    }

    public void onFocusSucceeded(boolean timeout) {
        showFocus(R.drawable.focus_succeeded);
    }

    public void onFocusFailed(boolean timeout) {
        showFocus(R.drawable.focus_failed);
    }

    public void onFocusCancelled() {
        clearFocus();
    }

    /** The focus box gives way to the faces that the camera has found. */
    public boolean shouldClearFocus() {
        // An empty array from the last detection counts as no faces.
        return faces != null && faces.length > 0;
    }

    void setFocusMoving(boolean moving) {
        if (moving) {
            onFocusStarted();
        } else {
            clearFocus();
        }
    }

    void onFaceDetection(Camera.Face[] faces, CameraProxy camera) {
        // Each detection replaces the stored array, which shouldClearFocus reads.
        this.faces = faces;
    }

    /** Shows the taken picture, turned and mirrored as the camera saw it, with done, retake and cancel. */
    public void showCapturedImage(byte[] jpeg, int orientation, boolean mirror) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The bitmap is transformed only when it decoded and needs turning or mirroring; otherwise
        // it is shown as it is.
        if (bitmap != null && (orientation != 0 || mirror)) {
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            if (mirror) {
                // The horizontal flip is applied after the rotation, so it mirrors the image as
                // turned.
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        reviewImage.setImageBitmap(bitmap);
        reviewImage.setVisibility(View.VISIBLE);
        reviewBar.setVisibility(View.VISIBLE);
        // The controls are made invisible here, and hideReview shows them again.
        controls.setVisibility(View.INVISIBLE);
    }

    void hideReview() {
        reviewImage.setVisibility(View.GONE);
        reviewBar.setVisibility(View.GONE);
        controls.setVisibility(View.VISIBLE);
    }

    public void onHdrPictureSaved() {
        Toast.makeText(activity, R.string.hdr_picture_saved, Toast.LENGTH_SHORT).show();
    }
}
