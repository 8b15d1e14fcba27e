package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The camera device's stand-in: Robolectric's shadow camera, whose takePicture hands out an empty
 * byte array, here hands the JPEG callback a real JPEG of the picture size (a white disc on grey,
 * larger by the zoom set), whose autofocus succeeds at once, as a lens that is in focus does, and
 * which has a back camera (0) and a front one (1), both zooming up to 2x in steps of 5%.
 * Registered by the start command and the tests ({@code @Config(shadows = DeviceCamera.class)}); no app logic.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("zoom-supported") == null) {
            parameters.set("zoom-supported", "true");
            // 1x to 2x in steps of 5%, as a device's list runs.
            StringBuilder ratios = new StringBuilder("100");
            for (int ratio = 105; ratio <= 200; ratio += 5) {
                ratios.append(',').append(ratio);
            }
            parameters.set("max-zoom", "20");
            parameters.set("zoom-ratios", ratios.toString());
            parameters.set("zoom", "0");
            super.setParameters(parameters);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        // The scene: a white disc about the centre, drawn larger by the zoom.
        float zoom = parameters.getZoomRatios().get(parameters.getZoom()) / 100f;
        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(Color.WHITE);
        new Canvas(picture).drawCircle(size.width / 2f, size.height / 2f, Math.min(size.width, size.height) / 8f * zoom, white);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }
}
