/*
 * Robolectric tests for the main camera screen. They cover starting from the launcher entry into
 * the layout with a live preview, loading the newest DCIM photo into the preview thumbnail, and a
 * language picked in the settings screen lasting after the camera is recreated and after a fresh
 * start. Native graphics mode lets real JPEGs be encoded and decoded. The shadowed camera reports
 * whether the preview is running.
 */
package com.android.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.android.camera.app.CameraApp;
import com.android.camera.util.CameraSettings;
import com.android.camera.util.ThumbnailLoadTask;
import com.prisario.faceunity.activity.FUSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import device.media.MediaStoreProvider;
import host.DeviceCamera;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class)
public class CameraActivityTest {

    /**
     * First checks that the launcher intent for the app's package resolves to CameraActivity
     * first, then starts the activity with that same intent.
     */
    private CameraActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(CameraActivity.class.getName(), launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(CameraActivity.class, main).setup().get();
    }

    /** Waits for the thumbnail task's thread, then runs its result on the main thread. */
    private static void finishThumbnailLoad() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The executor runs this task only after what was queued before it, provided it runs tasks
        // one at a time. Waiting on the latch therefore means the thumbnail lookup has finished on
        // its own thread.
        ThumbnailLoadTask.EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The thumbnail result is delivered on the main thread, so the main looper has to run
        // before the ImageView is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootsFromManifestIntoCameraScreenWithPreview() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CameraApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        CameraActivity activity = launch();

        for (int id : new int[]{R.id.shutter_button, R.id.preview_thumb, R.id.camera_switcher, R.id.switch_camera_btn,
                R.id.filter_btn, R.id.linear_layout_topbar, R.id.remaining_seconds, R.id.btn_done}) {
            assertNotNull(activity.findViewById(id));
        }
        SurfaceView preview = activity.findViewById(R.id.camera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so each registered callback is told
        // directly, as a real surface would do when it appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertEquals(holder, shadowOf(activity.camera).getPreviewDisplay());
        finishThumbnailLoad();
        // With no photos stored, the thumbnail stays empty.
        assertNull(((ImageView) activity.findViewById(R.id.preview_thumb)).getDrawable());
    }

    @Test
    public void showsNewestPhotoAsThumbnail() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Writes a real 64 x 48 JPEG into DCIM so the thumbnail lookup has a photo to decode.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_1.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider is registered after the file is written, so the file is already there when
        // the activity asks the media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        CameraActivity activity = launch();
        finishThumbnailLoad();

        ImageView thumb = activity.findViewById(R.id.preview_thumb);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // The thumbnail keeps the photo's full 64 x 48 size.
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    private static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void useEnglishFromTheSettingsHoldsOnTheCameraAfterBackAndAtTheNextStart() {
        // Marks the first-run guide as shown, so the guide is not started and the next started
        // activity is the settings screen.
        CameraSettings.getInstance().getPreferences().edit().putBoolean(FragmentGuide.KEY_GUIDE_SHOWN, true).commit();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        assertEquals("de", language(camera));

        camera.findViewById(R.id.top_settings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        FUSettingsActivity settings = Robolectric.buildActivity(FUSettingsActivity.class, request.intent).setup().get();
        // Picking the language option switches the settings screen to English at once.
        settings.findViewById(R.id.setting_language_options).performClick();
        assertEquals("en", language(settings));
        settings.onBackPressed();
        // Hands the settings screen's result back to the camera, as the system would when the user
        // goes back.
        shadowOf(camera).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The camera activity was recreated, so the controller now holds a new instance, and that
        // instance uses English.
        assertNotSame(camera, controller.get());
        assertEquals("en", language(controller.get()));
        // Sets the device back to German before a fresh start, so an English result can only come
        // from the saved choice.
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals("en", language(Robolectric.buildActivity(CameraActivity.class).setup().get()));
    }
}
