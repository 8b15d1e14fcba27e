package com.android.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.android.camera.CameraModule;
import com.android.camera.util.ThumbnailLoadTask;

import java.io.IOException;

import photo.filter.selfie.beauty.camera.R;

/**
 * The camera screen: the preview of the camera device under the top bar, the camera controls
 * with the newest photo's thumbnail, and the module that takes the pictures.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraActivity";
    private static final int REQUEST_PERMISSIONS = 1;

    CameraModule mCurrentModule;
    View mCameraModuleRootView;
    View linearLayoutTopbar;

    private SurfaceHolder surfaceHolder;
    Camera camera;
    private ThumbnailLoadCallback thumbnailLoadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        mCameraModuleRootView = findViewById(R.id.camera_module_root);
        linearLayoutTopbar = findViewById(R.id.linear_layout_topbar);
        findViewById(R.id.shutter_button).setOnClickListener(this);
        SurfaceView preview = findViewById(R.id.camera_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        thumbnailLoadCallback = new ThumbnailLoadCallback(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        thumbnailLoadCallback.onResult(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            openCamera();
        }
    }

    private void openCamera() {
        if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "the camera can't be opened", e);
            return;
        }
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "the preview can't be shown", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shutter_button) {
            view.post(new ShutterRunnable(this));
        }
    }

    /** Shows the newest photo's thumbnail, or the empty frame where there is none. */
    void loadThumb(ImageView imageView) {
        Bitmap thumbnail = ThumbnailLoadTask.getThumbnail();
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
