/*
 * Runs the photo capture flow on the camera screen. The constructor checks whether the launching
 * intent is ACTION_IMAGE_CAPTURE and wires the buttons. onCameraOpened then creates the
 * CameraProxy and FocusManager, and the shutter, tap, focus and zoom paths depend on both. A
 * shutter press goes through the optional self-timer to FocusManager.onShutterRelease, and
 * capture() is the step that calls takePicture. The JPEG then reaches onPictureTaken and
 * saveFiltered, which either saves it through a filter as a bitmap or lets it be saved unchanged.
 * onCameraClosed nulls the proxy and focus manager, and the guards in the entry points check for
 * that.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.camera.activity.CameraActivity;
import com.android.camera.filters.gpu.factory.FilterFactory;
import com.android.camera.filters.gpu.group.base.ImageFilter;
import com.android.camera.ui.CountDownFinishedListener;
import com.android.camera.ui.CountDownView;
import com.android.camera.ui.ShutterButton;
import com.android.camera.util.CameraSettings;
import com.android.camera.util.CameraUtil;
import com.android.camera.util.ResultNotifier;
import com.android.camera.util.TimeStamp;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import device.gl.GPUImage;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo mode: the shutter (after the self-timer where it is on) focuses and takes the picture,
 * which is saved with its place, or handed back to the app that asked for it.
 */
public class PhotoModule extends ShutterButtonListener implements CountDownFinishedListener {
    private static final String TAG = "PhotoModule";
    /**
     * Length in seconds of the self-timer count-down started in onShutterButtonClick.
     */
    private static final int TIMER_SECONDS = 3;
    private static final String[] DEFAULT_FOCUS_MODES = {"continuous-picture", "auto"};

    final CameraActivity activity;
    final PhotoUI ui;
    final PhotoUI autoFocusMoveListener;
    final ShutterButton shutterButton;
    final CameraPreferences preferences = new CameraPreferences();
    final boolean isImageCaptureIntent;
    final boolean quickCapture;
    private final CountDownView countDownView;
    private final LocationTracker locationTracker;
    /**
     * Handler on the main looper: camera callbacks and repeat shots are posted here, so they run
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraCallback cameraCallback = new CameraBinder(this);
    private final SettingsMenuController settingsMenu;
    final GPUImage gpuImage;
    /**
     * JPEG callback of the shot being filtered; onPicturesSaved reads it, so saveFiltered sets it
     * before it calls savePictures.
     */
    private JpegPictureCallback filteredShot;
    CameraProxy cameraProxy;
    FocusManager focusManager;
    int repeatShotCount;
    String sceneMode;
    boolean mirror;
    long shutterCallbackTime;
    long postViewCallbackTime;
    long rawCallbackTime;
    long jpegCallbackTime;
    long shutterLag;
    long jpegLag;
    long jpegSaveTime;
    /**
     * Last JPEG received from the camera; read by onCaptureDone and onPicturesSaved, and null
     * until the first shot arrives.
     */
    private byte[] capturedJpeg;

    public PhotoModule(CameraActivity activity) {
        super(activity);
        this.activity = activity;
        Intent intent = activity.getIntent();
        // A capture intent changes the flow: the preview is not restarted after the shot, no
        // filter is applied, and the result goes back to the calling app.
        isImageCaptureIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        quickCapture = intent.getBooleanExtra("android.intent.extra.quickCapture", false);
        ui = new PhotoUI(activity, this);
        gpuImage = new GPUImage(activity);
        autoFocusMoveListener = ui;
        shutterButton = activity.findViewById(R.id.shutter_button);
        countDownView = activity.findViewById(R.id.count_down_view);
        countDownView.setCountDownFinishedListener(this);
        // A null listener here means no GPS indicator is attached.
        locationTracker = new LocationTracker(activity, null);
        settingsMenu = new SettingsMenuController(this, activity.findViewById(R.id.camera_module_root));
        activity.findViewById(R.id.top_menu).setOnClickListener(v -> settingsMenu.showMenu());
        activity.findViewById(R.id.btn_done).setOnClickListener(v -> onCaptureDone());
        activity.findViewById(R.id.btn_retake).setOnClickListener(v -> onRetake());
        // Cancel returns RESULT_CANCELED with no data.
        activity.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        });
    }

    /** Takes over the opened camera: focus, zoom, face detection and the location of the shots. */
    public void onCameraOpened(Camera camera) {
        cameraProxy = new CameraProxy(camera);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(activity.getCameraId(), info);
        // A front-facing camera sets mirror, which is passed to FocusManager and used when the
        // review image is shown.
        mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.Parameters parameters = cameraProxy.getParameters();
        // Stored settings are applied before the scene mode is read, so sceneMode holds the stored
        // scene wherever it was accepted.
        applyStoredSettings(parameters);
        sceneMode = parameters.getSceneMode();
        focusManager = new FocusManager(preferences, DEFAULT_FOCUS_MODES, parameters, this, mirror,
                Looper.getMainLooper(), ui);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The preview size given to FocusManager is the full display size in pixels.
        focusManager.setPreviewSize(metrics.widthPixels, metrics.heightPixels);
        cameraProxy.setAutoFocusMoveCallback(handler, new AutoFocusMoveAdapter(this));
        ui.onCameraOpened(parameters);
        // This call must come after focusManager is created, because it reads the focus areas,
        // focus mode and lock state from it.
        applyFocusParameters();
        cameraProxy.startFaceDetection(handler, ui);
        // Location updates run only while address lookup is enabled in the settings.
        locationTracker.recordLocation(CameraSettings.getInstance().isAddressLookupEnabled());
    }

    /** The flash, scene and white balance chosen in the settings menu, where this camera has them. */
    private void applyStoredSettings(Camera.Parameters parameters) {
        String flash = preferences.getString(SettingsMenuController.KEY_FLASH_MODE, null);
        // Each stored value is set only when CameraUtil.isSupported accepts it against this
        // camera's list.
        if (CameraUtil.isSupported(flash, parameters.getSupportedFlashModes())) {
            parameters.setFlashMode(flash);
        }
        String scene = preferences.getString(SettingsMenuController.KEY_SCENE_MODE, null);
        if (CameraUtil.isSupported(scene, parameters.getSupportedSceneModes())) {
            parameters.setSceneMode(scene);
        }
        String whiteBalance = preferences.getString(SettingsMenuController.KEY_WHITE_BALANCE, null);
        if (CameraUtil.isSupported(whiteBalance, parameters.getSupportedWhiteBalance())) {
            parameters.setWhiteBalance(whiteBalance);
        }
        // A single setParameters call writes all three values.
        cameraProxy.setParameters(parameters);
    }

    public void onCameraClosed() {
        // Cancels a running self-timer so it cannot trigger focus or capture after the camera is
        // gone.
        countDownView.cancelCountDown();
        locationTracker.recordLocation(false);
        // focusManager is null when the camera was never opened.
        if (focusManager != null) {
            focusManager.removeFocusMessages();
        }
        // With these nulled, the shutter, tap and capture paths return early.
        cameraProxy = null;
        focusManager = null;
    }

    @Override
    public void onShutterButtonClick() {
        // The press is ignored while no camera is open, while a count-down is running, or while
        // the shutter is disabled.
        if (cameraProxy == null || countDownView.isCountingDown() || !shutterButton.isEnabled()) {
            return;
        }
        if (CameraSettings.getInstance().isTimerEnabled()) {
            // When the count-down ends, onCountDownFinished is called through the listener
            // registered in the constructor; with the timer off it is called directly.
            countDownView.startCountDown(TIMER_SECONDS, true);
        } else {
            onCountDownFinished();
        }
    }

    @Override
    public void onCountDownFinished() {
        if (focusManager != null) {
            focusManager.onShutterRelease();
        }
    }

    void onSingleTapUp(int x, int y) {
        if (focusManager != null && shutterButton.isEnabled()) {
            // Receives the view coordinates of a tap that PhotoUI detected.
            focusManager.focusAt(x, y, true);
        }
    }

    /** Takes the picture, unless no camera is open or a shot is still being saved. */
    boolean capture() {
        if (cameraProxy == null || !shutterButton.isEnabled()) {
            return false;
        }
        // Locks the screen for the shot: shutter inactive, top layout hidden, progress shown, and
        // the window made untouchable so no further touches arrive.
        shutterButton.setActive(false);
        activity.hideTopLayout();
        activity.findViewById(R.id.main_progress).setVisibility(View.VISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        postViewCallbackTime = 0;
        rawCallbackTime = System.currentTimeMillis();
        // The location is taken when capture starts and travels with the JPEG callback; it is null
        // while not recording or before any fix.
        Location location = locationTracker.getCurrentLocation();
        cameraProxy.takePicture(handler, new PhotoShutterCallback(this), new JpegPictureCallback(this, location));
        return true;
    }

    /** The JPEG has come: the preview goes on, but for a picture that waits for review. */
    void onPictureTaken(byte[] jpeg) {
        capturedJpeg = jpeg;
        // takePicture stops the platform preview, so preview and face detection are restarted
        // here. For a capture intent the frozen frame is left in place.
        if (cameraProxy != null && !isImageCaptureIntent) {
            cameraProxy.startPreview();
            cameraProxy.startFaceDetection(handler, ui);
        }
    }

    /**
     * With a filter chosen (not for an app that asked for the picture), the shot is drawn through
     * that filter and saved as a bitmap; false where there is no filter and the JPEG is saved as it is.
     */
    boolean saveFiltered(byte[] jpeg, JpegPictureCallback callback) {
        // Builds the filter from the type chosen in the activity's filter preview; a null filter
        // means none is selected.
        ImageFilter filter = FilterFactory.create(activity.filterPreview.getFilterType(), activity);
        if (filter == null || isImageCaptureIntent) {
            return false;
        }
        filteredShot = callback;
        gpuImage.setFilter(filter);
        // The JPEG is decoded and drawn through the filter, then TimeStamp.draw is applied to the
        // result before it is saved.
        Bitmap picture = gpuImage.getBitmapWithFilterApplied(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        TimeStamp.draw(activity, picture);
        savePictures(Collections.singletonList(picture));
        return true;
    }

    /** The filtered shot is saved: it ends as a saved JPEG does, and the thumbnail shows it. */
    @Override
    void onPicturesSaved() {
        // Runs directly rather than being posted. It uses the filteredShot and capturedJpeg left
        // by the same shot.
        new PictureSavedRunnable(new PictureSaveHandler(filteredShot), capturedJpeg, 0).run();
        ResultNotifier.notifyResult(true);
    }

    void takeRepeatShot() {
        // Posted, so the next capture starts after the current main-thread callback returns;
        // capture's result is dropped.
        handler.post(this::capture);
    }

    /** Hands the picture to the app that asked for it: into its EXTRA_OUTPUT, else as a small bitmap. */
    void onCaptureDone() {
        Uri output = activity.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // With EXTRA_OUTPUT given, the JPEG bytes are written unchanged to that Uri. A write
            // failure gives RESULT_CANCELED.
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                out.write(capturedJpeg);
                activity.setResult(Activity.RESULT_OK);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "the picture can't be written to " + output, e);
                activity.setResult(Activity.RESULT_CANCELED);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(capturedJpeg, 0, capturedJpeg.length);
            // The longer side is scaled down to at most 256 pixels. For example, 4000x3000 gives
            // scale 0.064 and a 256x192 thumbnail, while 200x150 keeps scale 1.
            float scale = Math.min(1f, 256f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            activity.setResult(Activity.RESULT_OK, new Intent("inline-data").putExtra("data", thumb));
        }
        // The activity finishes in every branch, whether the write succeeded or failed.
        activity.finish();
    }

    private void onRetake() {
        // Returns to the live preview; capturedJpeg is kept until the next shot replaces it.
        ui.hideReview();
        if (cameraProxy != null) {
            cameraProxy.startPreview();
        }
    }

    void applyFocusParameters() {
        Camera.Parameters parameters = cameraProxy.getParameters();
        // Areas are written only where the device supports at least one, and the focus mode only
        // where the camera lists it.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(focusManager.getFocusAreas());
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(focusManager.getMeteringAreas());
        }
        String focusMode = focusManager.getFocusMode();
        List<String> supported = parameters.getSupportedFocusModes();
        if (supported != null && supported.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        if (parameters.isAutoExposureLockSupported()) {
            // Auto-exposure lock follows FocusManager's focus lock.
            parameters.setAutoExposureLock(focusManager.isFocusLocked());
        }
        cameraProxy.setParameters(parameters);
    }

    /** Faces would move the focus away from the tapped spot: detection stops until focus resets. */
    void prepareTouchFocus() {
        // Repeats the face-support check from startFaceDetection before stopping detection.
        if (cameraProxy.getParameters().getMaxNumDetectedFaces() > 0) {
            cameraProxy.getCamera().stopFaceDetection();
        }
    }

    void autoFocus() {
        cameraProxy.autoFocus(handler, focusManager);
    }

    void cancelAutoFocus() {
        // After the cancel, FocusManager's current areas and mode are written back to the camera.
        cameraProxy.cancelAutoFocus();
        applyFocusParameters();
    }

    void onAutoFocusReset() {
        // Restarts the face detection that prepareTouchFocus stopped.
        cameraProxy.startFaceDetection(handler, ui);
    }

    /** Sets the zoom index, kept within the camera's range, and answers the index set. */
    int onZoomChanged(int index) {
        Camera.Parameters parameters = cameraProxy.getParameters();
        // The index is clamped to 0..maxZoom. With maxZoom 30, 35 becomes 30 and -2 becomes 0.
        index = Math.max(0, Math.min(index, parameters.getMaxZoom()));
        parameters.setZoom(index);
        cameraProxy.setParameters(parameters);
        return index;
    }
}
