/*
 * Robolectric tests drive a round settings menu with synthetic touches and check what each slice
 * changes: the camera parameters, the values saved in CameraPreferences, or the shared
 * CameraSettings. The setup grants the camera permission and registers the media store provider.
 * It then builds a CameraActivity, opens the shadowed camera in a PhotoModule and gives the camera
 * three flash modes. Last, it shows the menu and keeps the newest child of the module root as the
 * menu view. Tests find slices by angle through tapItem, so they depend on the slice order and the
 * pie radius dimensions.
 */
package com.android.camera;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.activity.CameraActivity;
import com.android.camera.util.CameraSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import device.media.MediaStoreProvider;
import host.DeviceCamera;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class SettingsMenuControllerTest {
    private PhotoModule module;
    /**
     * The view that showMenu adds last to the root; every tap goes to it by coordinates.
     */
    private View pie;
    private SettingsMenuController menu;

    @Before
    public void openMenu() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        module = new PhotoModule(activity);
        module.onCameraOpened(Camera.open(activity.getCameraId()));
        Camera.Parameters parameters = module.cameraProxy.getParameters();
        // Gives the flash slice three modes to cycle through; the flash test expects off, then
        // auto, then on, then off again.
        parameters.set("flash-mode-values", "off,auto,on");
        module.cameraProxy.setParameters(parameters);

        ViewGroup root = activity.findViewById(R.id.camera_module_root);
        menu = new SettingsMenuController(module, root);
        menu.showMenu();
        pie = root.getChildAt(root.getChildCount() - 1);
        // Runs the main-looper work queued during showMenu, so the menu is settled and visible
        // before any test taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapItem(int index) {
        // Five slices is the top-level menu; the tests use index 0 for flash, 2 for scene, 3 for
        // white balance and 4 for repeat shot.
        tapItem(index, 5);
    }

    /** Taps the middle of the index-th of count slices, the first one at the top. */
    private void tapItem(int index, int count) {
        // The midpoint between the inner and outer radius puts the touch in the middle of the
        // ring, away from both edges.
        float radius = (pie.getResources().getDimension(R.dimen.pie_radius)
                + pie.getResources().getDimension(R.dimen.pie_inner_radius)) / 2;
        // Screen y grows downward, so -90 degrees points straight up. For example, index 2 of 5
        // gives 54 degrees, below and to the right, and index 1 of 3 gives 30 degrees.
        double angle = Math.toRadians(-90 + index * 360.0 / count);
        float x = pie.getWidth() / 2f + (float) (radius * Math.cos(angle));
        float y = pie.getHeight() / 2f + (float) (radius * Math.sin(angle));
        // A down and an up at the same point make a tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void flashItemCyclesFlashModeOnCameraAndKeepsIt() {
        assertEquals(View.VISIBLE, pie.getVisibility());
        tapItem(0);
        assertEquals("auto", module.cameraProxy.getParameters().getFlashMode());
        // A fresh CameraPreferences reads the stored value, which shows the choice was saved and
        // not only applied to the camera.
        assertEquals("auto", new CameraPreferences().getString(SettingsMenuController.KEY_FLASH_MODE, null));
        tapItem(0);
        assertEquals("on", module.cameraProxy.getParameters().getFlashMode());
        tapItem(0);
        assertEquals("off", module.cameraProxy.getParameters().getFlashMode());
        assertEquals("off", new CameraPreferences().getString(SettingsMenuController.KEY_FLASH_MODE, null));
    }

    @Test
    public void repeatShotItemTurnsRepeatShotOn() {
        assertFalse(CameraSettings.getInstance().isRepeatShotEnabled());
        tapItem(4);
        assertTrue(CameraSettings.getInstance().isRepeatShotEnabled());
    }

    @Test
    public void sceneItemOpensSupportedScenesToPickOne() {
        Camera.Parameters parameters = module.cameraProxy.getParameters();
        parameters.set("scene-mode-values", "auto,night,hdr");
        module.cameraProxy.setParameters(parameters);
        // A tap at the top-left corner lands outside the ring and closes the menu. After idling,
        // the test checks it is gone and then reopens it.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, pie.getVisibility());
        menu.showMenu();

        tapItem(2);
        // The scene slice opens a submenu with one slice per scene-mode value. Index 1 of 3, at 30
        // degrees, is "night".
        tapItem(1, 3);
        assertEquals("night", module.cameraProxy.getParameters().getSceneMode());
        assertEquals("night", module.sceneMode);
        assertEquals("night", new CameraPreferences().getString(SettingsMenuController.KEY_SCENE_MODE, null));
        // Runs the delayed main-looper work, after which the menu must have closed on its own once
        // a scene was picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, pie.getVisibility());
    }

    @Test
    public void unsupportedSettingIsDisabled() {
        Camera.Parameters parameters = module.cameraProxy.getParameters();
        parameters.setWhiteBalance("auto");
        // The camera reports no white-balance list, so the slice should have nothing to switch to.
        // Two taps would move a working slice off its first value, and "auto" stays.
        assertNull(parameters.getSupportedWhiteBalance());
        tapItem(3);
        tapItem(3);
        assertEquals("auto", module.cameraProxy.getParameters().getWhiteBalance());
    }
}
