/*
 * Checks the Effect tool in one pass over the 400 x 300 editor photo. The seek bar sets the
 * progress of the selected effect and the value label. Switching to sharpen reloads the label,
 * while the changed vignette keeps its button label. Holding the compare button swaps the preview
 * filter. OK replaces the editor's bitmap and pops the tool.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lib.image.editor.gpu.Effect;
import lib.image.editor.gpu.SharpenEffect;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Effect tool: six effects on one seek bar, compare, OK hands the bitmap to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectFragmentTest {

    @Test
    public void effectsAreSetComparedAndApplied() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        activity.findViewById(R.id.effect_btn).performClick();
        // Commits the fragment transaction so the tag lookup below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        EffectFragment fragment = (EffectFragment) activity.getSupportFragmentManager().findFragmentByTag("EffectFragment");
        SeekBar bar = activity.findViewById(R.id.effect_seek_bar);
        TextView value = activity.findViewById(R.id.effect_value_txt);

        bar.setProgress(40);
        // Index 0 is the vignette effect, which the bar drives before any button is tapped.
        assertEquals(40, ((Effect) fragment.gpuImageFilters.get(0)).getProgress());
        assertEquals("40", value.getText().toString());
        activity.findViewById(R.id.sharpen_btn).performClick();
        assertTrue(fragment.gpuImageFilters.get(1) instanceof SharpenEffect);
        // The label now shows sharpen's own progress, not the 40 left by the vignette.
        assertEquals("0", value.getText().toString());
        // The vignette was changed, so its button keeps showing 40.
        View vignetteValue = ((android.widget.LinearLayout) activity.findViewById(R.id.vignette_btn)).getChildAt(3);
        assertEquals(View.VISIBLE, vignetteValue.getVisibility());

        // Holding compare shows the plain filter, releasing the effects again.
        View compare = activity.findViewById(R.id.effect_compare);
        // While compare is pressed, the preview shows originalFilter without any effects.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(fragment.originalFilter, fragment.mGpuImgView.getFilter());
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // On release the preview gets back the same group object, so the progress set earlier is
        // still in place.
        assertSame(fragment.gpuImageFilterGroup, fragment.mGpuImgView.getFilter());

        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // A new bitmap object of the original width, rendered from the effect group.
        assertNotSame(before, activity.getCurrentBitmap());
        assertEquals(before.getWidth(), activity.getCurrentBitmap().getWidth());
    }
}
