/*
 * Checks the Adjust tool, opened over the 400 x 300 photo that EditorToolTestSupport loads into
 * the editor. open taps the tool button, idles the main looper so the fragment transaction
 * commits, and finds the fragment by its tag. The tests then move the one shared seek bar, switch
 * the filter it drives by tapping filter buttons, and read the fragment's filter list, the value
 * label and each button's own label. OK must replace the editor's bitmap with a new one of the
 * same size and take the tool off the back stack.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import lib.editor.common.filter.AdjustFilter;
import lib.editor.common.filter.BrightnessFilter;
import lib.editor.common.filter.HueFilter;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Adjust tool: seven filters on one seek bar, OK hands the rendered bitmap to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustFragmentTest {

    private static AdjustFragment open(PhotoEditorActivity activity) {
        activity.findViewById(R.id.adjust_btn).performClick();
        // Without this idle the transaction is still pending, and findFragmentByTag would return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return (AdjustFragment) activity.getSupportFragmentManager().findFragmentByTag("AdjustFragment");
    }

    @Test
    public void okAppliesTheAdjustmentsToTheEditorsBitmap() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        AdjustFragment fragment = open(activity);
        // The preview renders the fragment's own filter group, so a change to any filter in
        // gpuImageFilters shows in it directly.
        assertTrue(fragment.mGpuView.getFilter() instanceof GPUImageFilterGroup);
        assertSame(fragment.gpuImageFilterGroup, fragment.mGpuView.getFilter());

        ((SeekBar) activity.findViewById(R.id.adjust_seek_bar)).setProgress(80);
        // Index 0 is the filter the bar drives before any button is tapped, and it stores the raw
        // bar progress of 80 without scaling.
        assertEquals(80, ((AdjustFilter) fragment.gpuImageFilters.get(0)).getProgress());

        activity.findViewById(R.id.ok_btn).performClick();
        // The bitmap is handed over asynchronously, so the test polls for the new object first and
        // then for the empty back stack.
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // A new bitmap object of the same size as the original, i.e. the adjustments are rendered
        // at the photo's full size.
        assertNotSame(before, activity.getCurrentBitmap());
        assertEquals(before.getWidth(), activity.getCurrentBitmap().getWidth());
        assertEquals(before.getHeight(), activity.getCurrentBitmap().getHeight());
    }

    @Test
    public void valuesShowAroundZeroOnlyForTwoSidedFilters() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        AdjustFragment fragment = open(activity);
        SeekBar bar = activity.findViewById(R.id.adjust_seek_bar);
        TextView value = activity.findViewById(R.id.adjust_value_txt);

        // Brightness (default 50): progress 70 shows 20, and its filter gets 0.1.
        assertEquals("0", value.getText().toString());
        bar.setProgress(70);
        assertEquals("20", value.getText().toString());
        // toValue is static, so the mapping from bar progress to filter value is checked directly,
        // apart from the bar.
        assertEquals(0.1f, BrightnessFilter.toValue(70), 1e-6f);

        // Hue (default 0): the value is the progress; leaving a changed brightness keeps its label.
        View brightness = activity.findViewById(R.id.brightness_btn);
        activity.findViewById(R.id.hue_btn).performClick();
        // Index 2 holds the hue filter, so after this tap the bar and the label follow index 2.
        assertTrue(fragment.gpuImageFilters.get(2) instanceof HueFilter);
        // Switching filters reloads the label from the newly selected filter's progress, here its
        // default of 0.
        assertEquals("0", value.getText().toString());
        bar.setProgress(30);
        assertEquals("30", value.getText().toString());
        // Child 3 of a filter button is its value label; brightness is still at 70, not its
        // default of 50, so its label stays visible.
        assertEquals(View.VISIBLE, ((View) ((android.widget.LinearLayout) brightness).getChildAt(3)).getVisibility());

        // Reset puts the selected filter back to its default.
        activity.findViewById(R.id.btn_reset).performClick();
        // isDefault is checked on the filter object itself, so a reset that only changed the label
        // would fail here.
        assertTrue(((AdjustFilter) fragment.gpuImageFilters.get(2)).isDefault());
        assertEquals("0", value.getText().toString());

        // Leaving hue at its default hides its value label.
        activity.findViewById(R.id.contrast_btn).performClick();
        View hue = activity.findViewById(R.id.hue_btn);
        // INVISIBLE, not GONE, so the hidden label still takes up its space in the button layout.
        assertEquals(View.INVISIBLE, ((android.widget.LinearLayout) hue).getChildAt(3).getVisibility());
    }
}
