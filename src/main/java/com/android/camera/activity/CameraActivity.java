/*
 * Runs the camera screen around a camera device that it opens on resume, once the CAMERA
 * permission is granted, and closes on pause, telling the PhotoModule each time. The preview
 * starts only when both the camera is open and the surface exists, so whichever of openCamera and
 * surfaceCreated comes last starts it. The preview goes into the filter view's texture while a
 * filter is chosen, and onto the plain surface otherwise. Clicks are routed by view id. The
 * thumbnail listener is registered with ResultNotifier in onCreate and removed in onDestroy.
 */
package com.android.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.camera.CameraModule;
import com.android.camera.PhotoModule;
import com.android.camera.filter.widget.MagicCameraView;
import com.android.camera.filters.gpu.factory.FilterType;
import com.android.camera.util.CameraSettings;
import com.android.camera.util.ResultNotifier;
import com.android.camera.util.ThumbnailLoadTask;
import com.prisario.adv.AdManager;
import com.prisario.faceunity.activity.FUSettingsActivity;
import com.prisario.privacy.PrivacyPolicyDialog;
import com.prisario.privacy.PrivacyPolicyHelper;
import com.prisario.privacy.PrivacyPolicyListener;

import java.io.IOException;

import photo.filter.selfie.beauty.camera.R;

/**
 * The camera screen: the preview of the camera device under the top bar, the camera controls
 * with the newest photo's thumbnail, and the module that takes the pictures.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraActivity";
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_SETTINGS = 2;
    /**
     * 50 MiB, that is 50 × 1024 × 1024 = 52,428,800 bytes; updateStorageSpaceAndHint warns when
     * the usable space falls below it.
     */
    private static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;
    private static final String PRIVACY_POLICY_URL = "https://policy.example/AppPrivacy.txt";

    /**
     * Always a PhotoModule, set once in onCreate; openCamera and closeCamera rely on that when
     * they cast it.
     */
    CameraModule mCurrentModule;
    View mCameraModuleRootView;
    View linearLayoutTopbar;
    public ProgressBar circleProgressBar;
    public MagicCameraView filterPreview;

    private SurfaceHolder surfaceHolder;
    /**
     * Null while no camera is open; openCamera and closeCamera use null as the closed state.
     */
    Camera camera;
    private ThumbnailLoadCallback thumbnailLoadCallback;
    /**
     * Starts at 0, the first camera, and is advanced only by the switch button.
     */
    private int cameraId;
    /**
     * True from surfaceCreated until surfaceDestroyed; the preview can't start while it is false.
     */
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        mCameraModuleRootView = findViewById(R.id.camera_module_root);
        linearLayoutTopbar = findViewById(R.id.linear_layout_topbar);
        findViewById(R.id.shutter_button).setOnClickListener(this);
        findViewById(R.id.preview_thumb).setOnClickListener(this);
        findViewById(R.id.top_timer).setOnClickListener(this);
        findViewById(R.id.top_settings).setOnClickListener(this);
        findViewById(R.id.filter_btn).setOnClickListener(this);
        findViewById(R.id.switch_camera_btn).setOnClickListener(this);
        filterPreview = findViewById(R.id.filter_preview);
        // When the filter view's texture is created again, for example after a resume, a running
        // filtered preview must be pointed at the new texture.
        filterPreview.setOnTextureCreatedListener(() -> {
            if (filterPreview.getFilterType() != FilterType.NONE) {
                restartPreview();
            }
        });
        SurfaceView preview = findViewById(R.id.camera_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        circleProgressBar = findViewById(R.id.circle_progress);
        thumbnailLoadCallback = new ThumbnailLoadCallback(this);
        // Paired with the removal in onDestroy, so the notifier holds no listener of a destroyed
        // screen.
        ResultNotifier.addListener(thumbnailLoadCallback);
        mCurrentModule = new PhotoModule(this);
        // Only CAMERA is checked, but the storage permissions are asked for in the same request.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
        AdManager.getInstance().preload(this);
        if (PrivacyPolicyHelper.shouldShowPolicy(this)) {
            // Asks for consent where the law wants it, before the first-run guide: without it the
            // app closes, and no screen of it stays.
            PrivacyPolicyDialog.showDialog(this, PRIVACY_POLICY_URL, new PrivacyPolicyListener() {
                @Override
                public void onRefused() {
                    finish();
                }

                @Override
                public void onAgreed() {
                    FragmentGuide.showOnFirstRun(CameraActivity.this);
                }
            });
        } else {
            FragmentGuide.showOnFirstRun(this);
        }
    }

    /** Leaving the app: an interstitial (or the rate dialog when a rating is due), then finish. */
    @Override
    public void onBackPressed() {
        AdManager.getInstance().showLeaveAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        filterPreview.onResume();
        openCamera();
        // Calls the thumbnail listener as a save's notification would, so the thumbnail is current
        // whenever the screen comes back.
        thumbnailLoadCallback.onResult(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResultNotifier.removeListener(thumbnailLoadCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        filterPreview.onPause();
        closeCamera();
    }

    private void closeCamera() {
        // The module is told before release so that it stops using the camera; the preview is
        // stopped before the camera is released.
        if (camera != null) {
            ((PhotoModule) mCurrentModule).onCameraClosed();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Called whatever the user chose; openCamera checks the permission again, so a refusal
            // leaves the camera closed.
            openCamera();
        }
    }

    private void openCamera() {
        // Keeps a second call, such as onResume after a permission result, from opening the camera
        // twice.
        if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable; then
            // camera stays null and no preview starts.
            camera = Camera.open(getCameraId());
        } catch (RuntimeException e) {
            Log.e(TAG, "the camera can't be opened", e);
            return;
        }
        ((PhotoModule) mCurrentModule).onCameraOpened(camera);
        // Without a surface yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
    }

    /** Previews into the filter view's texture where a filter is chosen, else onto the plain surface. */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            // A filter with no texture yet falls back to the plain surface; the texture listener
            // in onCreate moves the preview over once the texture exists.
            if (filterPreview.getFilterType() != FilterType.NONE && filterPreview.getSurfaceTexture() != null) {
                camera.setPreviewTexture(filterPreview.getSurfaceTexture());
            } else {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "the preview can't be shown", e);
        }
    }

    /** Points the running preview anew, after the filter or the filter view's texture changed (a resume). */
    private void restartPreview() {
        // Needs both an open camera and a surface, as startPreview does.
        if (camera != null && surfaceReady) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; only its preview stops, since the surface it drew on is gone.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shutter_button) {
            // Posting runs the shutter after this click has been handled.
            view.post(new ShutterRunnable(this));
        } else if (id == R.id.preview_thumb) {
            startActivity(new Intent(this, GalleryActivity.class));
        } else if (id == R.id.top_timer) {
            startActivity(new Intent(this, TimerActivity.class));
        } else if (id == R.id.switch_camera_btn && Camera.getNumberOfCameras() > 1) {
            closeCamera();
            cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
            openCamera();
        } else if (id == R.id.filter_btn) {
            filterPreview.nextFilter();
            restartPreview();
        } else if (id == R.id.top_settings) {
            startActivityForResult(new Intent(this, FUSettingsActivity.class), REQUEST_SETTINGS);
        }
    }

    /** Back from the settings screen: a new language shows on this screen made anew. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intent is null when the settings screen returns without a result, so it is checked
        // first.
        if (requestCode == REQUEST_SETTINGS && data != null && data.getBooleanExtra("is_language_changed", false)) {
            recreate();
        }
    }

    /** The camera in use: the first one, until the user switches. */
    public int getCameraId() {
        return cameraId;
    }

    public void hideTopLayout() {
        linearLayoutTopbar.setVisibility(View.INVISIBLE);
    }

    public void showTopLayout() {
        linearLayoutTopbar.setVisibility(View.VISIBLE);
    }

    /** Warns when the save folder's storage has too little room left for more pictures. */
    public void updateStorageSpaceAndHint() {
        if (CameraSettings.getInstance().getSaveDirectory().getUsableSpace() < LOW_STORAGE_BYTES) {
            Toast.makeText(this, R.string.storage_low, Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the newest photo's thumbnail, or the empty frame where there is none. */
    void loadThumb(ImageView imageView) {
        Bitmap thumbnail = ThumbnailLoadTask.getThumbnail();
        // With no photo yet, the image is cleared so that the empty frame shows.
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
