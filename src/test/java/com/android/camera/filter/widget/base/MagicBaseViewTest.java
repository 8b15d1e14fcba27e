/*
 * Checks how MagicCameraView builds its filter from the primary and secondary effect preferences.
 * With both effects on and nextFilter called, it should build a group of four filters. With one
 * effect on, it should use that effect filter alone, and with neither on, no filter at all. A
 * further test checks that onPause resets textureId to -1. Each test writes the preferences before
 * showView builds the view.
 */
package com.android.camera.filter.widget.base;

import android.app.Activity;
import android.os.Looper;

import com.android.camera.filter.widget.MagicCameraView;
import com.android.camera.filters.gpu.effect.PrimaryEffectFilter;
import com.android.camera.filters.gpu.effect.SecondaryEffectFilter;
import com.android.camera.filters.gpu.group.ImageFilterGroup;
import com.android.camera.util.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MagicBaseViewTest {

    /**
     * This builds a live activity, shows a new view in it and idles the main looper, so work
     * queued while attaching has run before the view is returned.
     */
    private MagicCameraView showView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicCameraView view = new MagicCameraView(activity, null);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * commit writes synchronously, so both values are in place before the view is built.
     */
    private static void setEffects(boolean primary, boolean secondary) {
        CameraSettings.getInstance().getPreferences().edit()
                .putBoolean(CameraSettings.KEY_PRIMARY_EFFECT, primary)
                .putBoolean(CameraSettings.KEY_SECONDARY_EFFECT, secondary).commit();
    }

    @Test
    public void filterButtonChainsTheNextFilterWithBothEffects() {
        setEffects(true, true);
        MagicCameraView view = showView();

        view.nextFilter();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.filter instanceof ImageFilterGroup);
        assertEquals(4, view.gpuImageFilters.size());
        assertTrue(view.gpuImageFilters.get(1) instanceof PrimaryEffectFilter);
        assertTrue(view.gpuImageFilters.get(2) instanceof SecondaryEffectFilter);
        assertTrue(view.filter.isInitialized());
    }

    @Test
    public void oneEffectWithoutFilterIsTheFilterItself() {
        setEffects(false, true);
        MagicCameraView view = showView();

        assertTrue(view.filter instanceof SecondaryEffectFilter);
        // With a single effect, the list holds just that one filter, and view.filter is the same
        // object rather than a group.
        assertSame(view.gpuImageFilters.get(0), view.filter);
        assertEquals(1, view.gpuImageFilters.size());
    }

    @Test
    public void noFilterAndNoEffectsLeavesNoFilter() {
        setEffects(false, false);
        MagicCameraView view = showView();

        assertNull(view.filter);
        assertTrue(view.gpuImageFilters.isEmpty());
    }

    @Test
    public void pauseDeletesTheCameraTexture() {
        setEffects(false, false);
        MagicCameraView view = showView();
        // The id is set by hand so that the reset to -1 below shows that onPause acted.
        view.textureId = 7;

        view.onPause();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, view.textureId);
    }
}
