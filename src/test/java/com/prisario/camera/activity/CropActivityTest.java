/*
 * Runs the crop screen end to end on a real 400 x 300 green PNG. A caller opens it for a result,
 * the screen loads the photo, and a preset ratio plus OK crop it. The result intent then carries
 * the saved file's path and the cropped size. Native graphics mode makes the bitmap decoding,
 * cropping and pixel reads real.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.view.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen as the collage and stitch screens open it: a preset ratio's crop comes back as a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void threeToFourCropIsSavedAndReturned() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = EditorTestPhotos.write(photo, "IMG_crop.png");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openCrop(caller, file.getAbsolutePath(), 4);
        // openCrop starts the crop screen for a result; the test builds that screen from the
        // captured intent itself.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(R.id.crop_image_view);
        // The photo arrives asynchronously, so the buttons are used only once the view has its
        // bitmap.
        waitFor(() -> view.getImageBitmap() != null);
        // btn_crop_6 is the preset whose result the sizes below match to 3:4.
        crop.findViewById(R.id.btn_crop_6).performClick();
        crop.findViewById(R.id.ok_btn).performClick();
        // Saving also finishes asynchronously, and the screen finishing shows the result has been
        // set.
        waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra(CropActivity.CROP_PATH));
        // the largest 3:4 window of a 400 x 300 photo
        assertEquals(225, cropped.getWidth());
        // The 300 px height limits the window, giving 300 * 3 / 4 = 225 wide, which fits within
        // the 400 available.
        assertEquals(300, cropped.getHeight());
        Rect size = result.getParcelableExtra(CropActivity.CROP_BITMAP_SIZE);
        assertEquals(225, size.width());
        // A point inside the crop still holds the photo's green.
        assertTrue(Color.green(cropped.getPixel(100, 150)) > 240);
    }
}
