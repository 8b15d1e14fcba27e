/*
 * Pins the colour a ColorSeekBar reports for chosen progress values on a bar whose maximum is 70,
 * running from white through the hues to black.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorSeekBarTest {

    @Test
    public void progressWalksTheBandFromWhiteThroughTheHuesToBlack() {
        ColorSeekBar bar = new ColorSeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(70);
        assertEquals(Color.WHITE, bar.getColor(0));
        assertEquals(Color.RED, bar.getColor(10));
        // Between red at 10 and blue at 50 the band passes through orange, with green at 128 at
        // progress 15.
        assertEquals(Color.rgb(255, 128, 0), bar.getColor(15));
        assertEquals(Color.BLUE, bar.getColor(50));
        assertEquals(Color.BLACK, bar.getColor(70));
        assertEquals("beyond the end stays at the end", Color.BLACK, bar.getColor(90));
    }
}
