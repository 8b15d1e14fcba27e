/*
 * Exercises the camera's photo module under Robolectric, with shadowed camera and media-scanner
 * classes and a media-store provider. Each test starts CameraActivity and fires the preview
 * surface's creation by hand. It then acts through the real views or the module, and runs the main
 * looper and the shared save executor until both are quiet. Finally it checks saved pictures,
 * EXIF, the thumbnail, module fields read by reflection, or the camera parameters.
 */
package com.android.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.android.camera.activity.CameraActivity;
import com.android.camera.filters.gpu.factory.FilterType;
import com.android.camera.util.CameraSettings;
import com.android.camera.util.ThumbnailLoadTask;
import com.prisario.faceunity.activity.FUSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

import device.gl.GPUImage;
import device.media.MediaStoreProvider;
import host.DeviceCamera;
import host.DeviceMediaScanner;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the tests decode the saved JPEGs and read real pixel values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceCamera.class, DeviceMediaScanner.class})
public class PhotoModuleTest {

    /** The storage outlives a test: pictures are counted from what the media store held at the start. */
    private int before;

    @Before
    public void setUp() {
        // The camera permission is granted before every start so the module can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Baseline for newPictures(); every later count is relative to it.
        before = savedPictures();
    }

    private static ActivityController<CameraActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        SurfaceView preview = controller.get().findViewById(R.id.camera_preview);
        // Robolectric's SurfaceView creates no surface on its own, so every registered callback is
        // told surfaceCreated directly.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** Runs the main thread and the background saves until both are quiet. */
    private static void settle() throws Exception {
        // Ten rounds, because a save can post to the main thread, which can queue more background
        // work. Each round idles the looper, then waits until a marker task queued behind the
        // saves has run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            ThumbnailLoadTask.EXECUTOR.execute(done::countDown);
            // Fails the test if the executor doesn't reach the marker within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int newPictures() {
        return savedPictures() - before;
    }

    private static int savedPictures() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void shutterSavesJpegWithExifIntoSaveFolderAndShowsThumbnail() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.shutter_button).performClick();
        settle();

        assertEquals(1, newPictures());
        File file;
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            assertTrue(cursor.moveToFirst());
            file = new File(cursor.getString(0));
        }
        assertEquals(CameraSettings.getInstance().getSaveDirectory(), file.getParentFile());
        // IMG_, eight digits, underscore, six digits, an optional underscore and number, then
        // .jpg.
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}(_\\d+)?\\.jpg"));
        assertNotNull(new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_DATETIME));
        assertNotNull(((ImageView) activity.findViewById(R.id.preview_thumb)).getDrawable());
        // After the save the shutter is enabled again and the progress view is gone.
        assertTrue(activity.findViewById(R.id.shutter_button).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }

    @Test
    public void shotWithAFilterGoesThroughItAndIsSavedAsABitmap() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // A single click on the filter button selects grayscale, as the next line asserts.
        activity.findViewById(R.id.filter_btn).performClick();
        assertEquals(FilterType.GRAYSCALE, activity.filterPreview.getFilterType());
        View shutter = activity.findViewById(R.id.shutter_button);
        shutter.performClick();
        // The save thread enters the row, then hands onPicturesSaved to the main thread.
        for (int i = 0; i < 100 && (newPictures() == 0 || !shutter.isEnabled()); i++) {
            Thread.sleep(20);
            settle();
        }

        PhotoModule module = (PhotoModule) activityModule(activity);
        // The filter and its shader are private fields, read by reflection to prove the grayscale
        // filter was the one initialized.
        GPUImageFilter filter = (GPUImageFilter) field(GPUImage.class, module.gpuImage, "filter");
        assertEquals(GPUImageGrayscaleFilter.GRAYSCALE_FRAGMENT_SHADER, field(GPUImageFilter.class, filter, "fragmentShader"));
        assertTrue(filter.isInitialized());
        assertEquals(1, newPictures());
        File file = new File(module.savedImagePaths.get(0));
        assertEquals(CameraSettings.getInstance().getSaveDirectory(), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved width must equal the picture size set on the camera.
        Camera.Size size = module.cameraProxy.getParameters().getPictureSize();
        assertEquals(size.width, saved.getWidth());
        // The pixel's red channel must be within 8 of Color.GRAY's, showing the shot went through
        // the grayscale filter.
        assertEquals(Color.red(Color.GRAY), Color.red(saved.getPixel(1, 1)), 8);
        assertTrue(shutter.isEnabled());
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void timeStampSetInTheSettingsIsDrawnIntoTheCornerOfTheShot() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.shutter_button).performClick();
        settle();
        // The first shot is taken with the time stamp off; clicking the settings screen's toggle
        // then turns it on for the second shot.
        Robolectric.buildActivity(FUSettingsActivity.class).setup().get().findViewById(R.id.setting_time_stamp).performClick();
        activity.findViewById(R.id.shutter_button).performClick();
        settle();

        assertEquals(2, newPictures());
        int[] brightest = new int[2];
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            // Newest first: index 0 is the stamped shot and index 1 the plain one.
            for (int i = 0; i < 2 && cursor.moveToNext(); i++) {
                Bitmap shot = BitmapFactory.decodeFile(cursor.getString(0));
                // Scans the right half of the bottom quarter for the brightest red value.
                for (int x = shot.getWidth() / 2; x < shot.getWidth(); x++) {
                    for (int y = shot.getHeight() * 3 / 4; y < shot.getHeight(); y++) {
                        brightest[i] = Math.max(brightest[i], Color.red(shot.getPixel(x, y)));
                    }
                }
            }
        }
        // Bright stamp text appears in that corner of the second shot only.
        assertTrue(brightest[0] > 200);
        assertTrue(brightest[1] < 160);
    }

    @Test
    public void timerCountsDownBeforeTheShot() throws Exception {
        CameraSettings.getInstance().setTimerEnabled(true);
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.shutter_button).performClick();
        // runOneTask runs just the first queued task, so the countdown has started but no time has
        // passed.
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.count_down_view).getVisibility());
        assertEquals("3", ((TextView) activity.findViewById(R.id.remaining_seconds)).getText().toString());
        assertEquals(0, newPictures());
        // Advancing the fake clock three seconds ends the countdown and takes the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(1, newPictures());
    }

    @Test
    public void repeatShotTakesThreePictures() throws Exception {
        // With repeat shot stored as on, one shutter click must give three pictures.
        new CameraPreferences().putString(CameraSettings.KEY_REPEAT_SHOT, "on");
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.shutter_button).performClick();
        settle();
        assertEquals(3, newPictures());
    }

    @Test
    public void tapFocusesThereAndPinchZooms() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        View preview = activity.findViewById(R.id.camera_preview);
        // A tap at (100, 200): down, then up 10 ms later.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
        View indicator = activity.findViewById(R.id.focus_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Idling lets the shadow camera finish autofocus, which switches the indicator to the
        // success drawable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.focus_succeeded, shadowOf(indicator.getBackground()).getCreatedFromResId());

        PhotoModule module = (PhotoModule) activityModule(activity);
        // A large zoom value; the assertion expects the camera's zoom to end at its maximum.
        new ZoomListener(module.ui).onZoomValueChanged(99);
        assertEquals(module.cameraProxy.getParameters().getMaxZoom(), module.cameraProxy.getParameters().getZoom());
    }

    @Test
    public void pinchLeavesTheFocusWhereItWas() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        View preview = activity.findViewById(R.id.camera_preview);
        View indicator = activity.findViewById(R.id.focus_indicator);
        int left = ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin;
        // Pairs of finger x positions spreading from 200 px apart to 800 px apart, a pinch
        // outward.
        float[][] spans = {{400, 600}, {300, 700}, {200, 800}, {100, 900}};
        for (int i = 0; i < spans.length; i++) {
            // The first step is a second-finger down and the last a second-finger up, both at
            // pointer index 1; the steps between are moves.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : i == spans.length - 1 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            if (i == 0) {
                // One finger at x 400 goes down before the pinch begins.
                preview.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 400));
            }
            preview.dispatchTouchEvent(fingers(action, spans[i]));
        }
        preview.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 100));
        // A pinch must not count as a tap, so the focus indicator keeps its margin.
        assertEquals(left, ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
    }

    /** Fingers at these x on one line, as one touch event of a gesture. */
    private static MotionEvent fingers(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int n = 0; n < xs.length; n++) {
            properties[n] = new MotionEvent.PointerProperties();
            properties[n].id = n;
            coords[n] = new MotionEvent.PointerCoords();
            coords[n].x = xs[n];
            coords[n].y = 500;
        }
        // One pointer per x, all at y 500, with down and event time 0, no meta state and x and y
        // precision 1.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static CameraModule activityModule(CameraActivity activity) throws Exception {
        // The current module is private in CameraActivity, so it is read by reflection.
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("mCurrentModule");
        field.setAccessible(true);
        return (CameraModule) field.get(activity);
    }

    @Test
    public void captureIntentReviewsThePictureAndHandsItBack() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        // An image-capture intent with an output file: the shot goes to review and then into that
        // file, not the media store.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        CameraActivity activity = start(intent).get();
        activity.findViewById(R.id.shutter_button).performClick();
        settle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.review_bar).getVisibility());
        assertEquals(0, newPictures());
        // The done button must set RESULT_OK, finish the activity and write a non-empty output
        // file.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(output.length() > 0);
    }

    @Test
    public void shutterWhileFocusingShootsOnceFocusIsDone() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        View preview = activity.findViewById(R.id.camera_preview);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
        PhotoModule module = (PhotoModule) activityModule(activity);
        // The shutter is pressed while the tap focus is still running.
        module.onShutterButtonClick();
        // That press starts cancelling the focus, and the shutter stays enabled; settle then
        // completes exactly one shot.
        assertTrue(module.focusManager.isFocusCancelling());
        assertTrue(activity.findViewById(R.id.shutter_button).isEnabled());
        settle();
        assertEquals(1, newPictures());
    }

    @Test
    public void switchOpensTheFrontCameraMirrored() throws Exception {
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.switch_camera_btn).performClick();
        // The switch must open camera id 1, mark the module mirrored and leave that camera
        // previewing.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((PhotoModule) activityModule(activity)).mirror);
        assertTrue(shadowOf(((PhotoModule) activityModule(activity)).cameraProxy.getCamera()).isPreviewing());
    }

    @Test
    public void storedFlashModeReachesTheReopenedCamera() throws Exception {
        // A flash mode stored before start must reach the parameters of the camera opened on
        // start.
        new CameraPreferences().putString(SettingsMenuController.KEY_FLASH_MODE, "on");
        CameraActivity activity = start(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals("on", ((PhotoModule) activityModule(activity)).cameraProxy.getParameters().getFlashMode());
    }
}
