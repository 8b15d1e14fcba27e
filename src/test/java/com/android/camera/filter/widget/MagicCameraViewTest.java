/*
 * Checks that MagicCameraView's onPause sets isStop and its onResume clears it again. A surface
 * texture must be present before the pause and after the resume. Each step idles the main looper
 * so any work the view queued there has run before the assertions.
 */
package com.android.camera.filter.widget;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicCameraViewTest {

    @Test
    public void pauseStopsDrawingUntilResumed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicCameraView view = new MagicCameraView(activity, null);
        activity.setContentView(view);
        // This runs whatever attaching the view queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getSurfaceTexture());

        view.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isStop);

        view.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isStop);
        assertNotNull(view.getSurfaceTexture());
    }
}
