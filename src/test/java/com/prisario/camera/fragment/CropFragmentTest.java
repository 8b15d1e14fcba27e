/*
 * Exercises the crop tool on the striped photo from EditorPhotos. Each test reads the loaded size,
 * opens the tool, presses buttons or types a dimension, and confirms with OK. It then waits until
 * the editor's current bitmap has the expected shape. Expected sizes come from the loaded bitmap,
 * not from the file's 400 x 300, so the checks hold whatever size the editor loads.
 */
package com.prisario.camera.fragment;

import static com.prisario.camera.fragment.EditorPhotos.openStripedPhoto;
import static com.prisario.camera.fragment.EditorPhotos.openTool;
import static com.prisario.camera.fragment.EditorPhotos.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.filter.selfie.beauty.camera.R;

/** The editor's crop tool on a 4:3 photo (the editor may scale it on loading). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {

    @Test
    public void cropToOneToOneGivesASquarePicture() throws Exception {
        PhotoEditorActivity activity = openStripedPhoto();
        int height = activity.getCurrentBitmap().getHeight();
        View tool = openTool(activity, R.id.crop_btn);

        tool.findViewById(R.id.btn_crop_1).performClick();
        // The picture is landscape, so a 1:1 crop keeps the full height. The width field therefore
        // shows the height as the crop width.
        assertEquals(String.valueOf(height), ((TextView) tool.findViewById(R.id.tv_crop_width)).getText().toString());
        tool.findViewById(R.id.ok_btn).performClick();

        // A width equal to the old height signals that the crop has landed. The height is then
        // checked against the same value, which proves the result is square.
        waitFor(() -> activity.getCurrentBitmap().getWidth() == height);
        assertEquals(height, activity.getCurrentBitmap().getHeight());
    }

    @Test
    public void rotateSwapsWidthAndHeight() throws Exception {
        PhotoEditorActivity activity = openStripedPhoto();
        int width = activity.getCurrentBitmap().getWidth();
        int height = activity.getCurrentBitmap().getHeight();
        View tool = openTool(activity, R.id.crop_btn);

        // One right rotation with no crop turns a W x H picture into H x W.
        tool.findViewById(R.id.r_rotate_btn).performClick();
        tool.findViewById(R.id.ok_btn).performClick();

        waitFor(() -> activity.getCurrentBitmap().getWidth() == height);
        assertEquals(width, activity.getCurrentBitmap().getHeight());
    }

    // Without the mend the bounds stayed unrotated, so a height up to the old width was refused.
    @Test
    public void afterARotateATypedHeightUpToTheOldWidthIsTaken() throws Exception {
        PhotoEditorActivity activity = openStripedPhoto();
        int width = activity.getCurrentBitmap().getWidth();
        int height = activity.getCurrentBitmap().getHeight();
        View tool = openTool(activity, R.id.crop_btn);

        tool.findViewById(R.id.r_rotate_btn).performClick();
        // Worked example: at 400 x 300 this types 350. That is above the old height but within the
        // old width, which becomes the height bound after a rotation.
        int typed = (width + height) / 2;
        // Tapping the height row opens the number input. Its OK applies the typed value before the
        // crop's own OK is pressed.
        tool.findViewById(R.id.layout_height).performClick();
        ((EditText) tool.findViewById(R.id.input_et)).setText(String.valueOf(typed));
        tool.findViewById(R.id.input_ok_btn).performClick();
        tool.findViewById(R.id.ok_btn).performClick();

        // After the rotation the width is the old height. The height must be exactly the typed
        // value, neither clamped nor swapped.
        waitFor(() -> activity.getCurrentBitmap().getWidth() == height);
        assertEquals(typed, activity.getCurrentBitmap().getHeight());
    }
}
