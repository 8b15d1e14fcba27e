package com.prisario.camera.model.filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The blur tool's sharp region: a drag moves it by the finger's pixels, a pinch scales it, both within bounds. */
@RunWith(RobolectricTestRunner.class)
public class BaseBlurFilterTest {

    @Test
    public void dragMovesAndPinchScalesWithinBounds() {
        RoundBlurFilter filter = new RoundBlurFilter(RuntimeEnvironment.getApplication());
        filter.onOutputSizeChanged(400, 200);

        // A scroll reports old minus new position: -40 px in x is a move right by a tenth.
        filter.move(-40f, 20f);
        assertEquals(0.6f, filter.getCenterX(), 1e-6f);
        assertEquals(0.4f, filter.getCenterY(), 1e-6f);
        filter.move(-4000f, 4000f);
        assertEquals(1f, filter.getCenterX(), 0f);
        assertEquals(0f, filter.getCenterY(), 0f);

        filter.scale(1f);
        assertEquals(0.5f, filter.getRadius(), 1e-6f);
        filter.scale(5f);
        assertEquals(1f, filter.getRadius(), 0f);
        filter.scale(-0.99f);
        assertEquals(0.05f, filter.getRadius(), 0f);
    }
}
