/*
 * Opens free style on one green photo and walks through the glitch menu. It checks the menu's four
 * entries and the slider hidden at first. Picking the second entry must put an RGB split
 * ProgressFilter on the canvas at its default strength and show the slider. Dragging the
 * FilterSeekBar to its right end must set strength 100 and the label "100". The canvas is drawn
 * once into an offscreen bitmap so the filter's rendering path runs. Closing the menu must bring
 * back the bottom bar and hide the slider while the canvas keeps the same filter object.
 */
package com.prisario.camera.activity;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.FilterSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import glitch.ProgressFilter;
import photo.filter.selfie.beauty.camera.R;

/** Free style's glitch menu: a glitch over the whole canvas, its strength on the slider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleGlitchTest {

    /**
     * Sends one event at the vertical middle of the view. Unlike the idling touch helper in the
     * free style activity test, this one does not drain the looper.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void aGlitchIsPickedAndItsStrengthSet() throws Exception {
        FreeStyleActivity activity = EditorTestPhotos.openFreeStyle(Color.GREEN, "glitch_src.jpg");
        FreeStyleView canvas = activity.findViewById(R.id.freestyle_view);
        // The single photo loads asynchronously; the menu is opened only once its sticker exists.
        waitFor(() -> canvas.getPhotoStickers().size() == 1);

        activity.findViewById(R.id.glitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_glitch);
        assertEquals(4, list.getAdapter().getItemCount());
        ViewGroup slider = activity.findViewById(R.id.layout_seek_bar);
        // The strength slider stays invisible until a glitch is picked.
        assertEquals(View.INVISIBLE, slider.getVisibility());

        // RGB split: the canvas takes it at its default strength, and the slider shows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The canvas's filter must be a ProgressFilter for its name and strength to be read.
        ProgressFilter glitch = (ProgressFilter) canvas.getGlitchFilter();
        assertEquals(R.string.glitch_rgb_split, glitch.getName());
        assertEquals(glitch.getDefaultProgress(), glitch.getProgress());
        assertEquals(View.VISIBLE, slider.getVisibility());

        // Dragging the slider to its far end sets the strength.
        FilterSeekBar seekBar = (FilterSeekBar) slider.getChildAt(0);
        // The drag starts mid-bar and ends on the bar's last pixel, width − 1, which must give the
        // top value of 100.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() - 1f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() - 1f);
        assertEquals(100, glitch.getProgress());
        assertEquals("100", ((android.widget.TextView) slider.getChildAt(1)).getText().toString());
        // An identity check: the strength changes on the same filter object, with no new filter
        // installed.
        assertTrue(canvas.getGlitchFilter() == glitch);
        // The canvas draws through it (the GPU renderer).
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));

        // Close: the tools come back, the glitch stays.
        activity.findViewById(R.id.btn_close_glitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.INVISIBLE, slider.getVisibility());
        // Closing the menu neither clears nor replaces the filter.
        assertTrue(canvas.getGlitchFilter() == glitch);
    }
}
