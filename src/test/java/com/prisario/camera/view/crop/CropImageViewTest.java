/*
 * Robolectric tests for CropImageView using a 400 x 300 blue photo whose top-left pixel is red, so
 * the corner can be followed through rotate and flip. Each test changes the crop settings, then
 * reads the cropped bitmap, the crop rectangle, or the window size the view last reported. The
 * asynchronous crop needs the main looper idled while the test waits for the result.
 */
package com.prisario.camera.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The crop view of the editor's crop tool: ratios, typed sizes, rotate, flip and the cropped result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    private CropImageView view;
    private Bitmap photo;
    /**
     * Holds the last width and height passed to the crop-window size listener, so the tests can
     * compare the reported window with the cropped bitmap.
     */
    private int[] reportedSize;

    @Before
    public void setUp() {
        view = new CropImageView(RuntimeEnvironment.getApplication());
        photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The single red pixel marks the original top-left corner, which lets the rotate and flip
        // tests check where that corner ends up.
        photo.setPixel(0, 0, Color.RED);
        reportedSize = new int[2];
        // Registered before setImageBitmap so that any size reported while the image is set is
        // also captured.
        view.setOnCropWindowSizeChangeListener((width, height) -> {
            reportedSize[0] = width;
            reportedSize[1] = height;
        });
        view.setImageBitmap(photo);
    }

    @Test
    public void cropToOneToOneGivesSquareBitmap() throws InterruptedException {
        view.setAspectRatio(1, 1);
        final Bitmap[] result = new Bitmap[1];
        view.setOnCropImageCompleteListener((v, r) -> result[0] = r.getBitmap());
        view.getCroppedImageAsync();
        // Polls up to 200 times, 10 ms apart (about 2 s). Each pass idles the main looper so that
        // a result posted back to the main thread can reach the listener.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        // A 1:1 window on a 400 x 300 image is limited by the height, so the largest square is 300
        // x 300.
        assertEquals(300, result[0].getWidth());
        assertEquals(300, result[0].getHeight());
        assertEquals(300, reportedSize[0]);
        assertEquals(300, reportedSize[1]);
    }

    @Test
    public void rotateSwapsWidthAndHeight() {
        view.rotateImage(90);
        Bitmap cropped = view.getCroppedImage();
        assertEquals(300, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        // clockwise: the top-left corner goes to the top-right
        assertEquals(Color.RED, cropped.getPixel(299, 0));
        assertEquals(300, reportedSize[0]);
        assertEquals(400, reportedSize[1]);
    }

    @Test
    public void flipHorizontallyMirrorsTheImage() {
        view.flipImageHorizontally();
        Bitmap cropped = view.getCroppedImage();
        assertEquals(Color.RED, cropped.getPixel(399, 0));
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
    }

    @Test
    public void typedFreeSizeIsKeptInsideTheImage() {
        // A width of 1000 is more than the 400 px image, so it is held to 400; a height of 100
        // fits and is kept.
        view.setCropFreeSize(1000, 100);
        Bitmap cropped = view.getCroppedImage();
        assertEquals(400, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(400, reportedSize[0]);
        // A 1 x 1 size is below the minimum, so the window width is raised to
        // getMinCropResultWidth.
        view.setCropFreeSize(1, 1);
        assertEquals(view.getMinCropResultWidth(), view.getCropRect().width());
    }

    @Test
    public void fixedRatioFollowsRotation() {
        view.setAspectRatio(4, 3);
        // A 4:3 window on a 400 x 300 image fills the whole image, so its width is 400.
        assertEquals(400, view.getCropRect().width());
        view.rotateImage(90);
        // the image is now 300 x 400: the largest 4:3 window is 300 x 225
        assertEquals(300, view.getCropRect().width());
        assertEquals(225, view.getCropRect().height());
    }
}
