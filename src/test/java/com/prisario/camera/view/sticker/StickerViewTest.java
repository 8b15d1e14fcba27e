package com.prisario.camera.view.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives a StickerView laid out at 800 x 800 inside a HostActivity. The view has three corner
 * icons of radius 20: delete at left-top, edit at left-bottom and rotate at right-bottom.
 * Constrained movement is turned on. A listener appends each callback name to calls, so tests can
 * check exactly which callbacks fired and in what order. Touches go straight to onTouchEvent. The
 * tests then check the selected sticker, the sticker count, mapped points, scale, angle and pixels
 * of createBitmap. restore is called with codes 0, 1 and 2 to take away an added sticker, put a
 * deleted one back, and reset a moved sticker's matrix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private Activity activity;
    private StickerView view;
    /**
     * Each listener callback appends its name here, so assertions compare the whole ordered
     * sequence, not only whether a call happened.
     */
    private final List<String> calls = new ArrayList<>();
    private boolean editOpened;

    /** An activity that can open the text field, as the photo editor does. */
    public static class HostActivity extends Activity implements EditIconEvent.Host {
        /**
         * Set only when the edit icon's event calls showEditLayout on this host.
         */
        boolean edited;

        @Override
        public void showEditLayout() {
            edited = true;
        }
    }

    @Before
    public void setUp() {
        // setup() runs the full activity lifecycle, so the activity can serve as the view's
        // context and as the host of the edit event.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        view = new StickerView(activity);
        StickerIcon delete = new StickerIcon(new ColorDrawable(Color.RED), StickerIcon.LEFT_TOP);
        delete.setIconRadius(20);
        delete.setIconEvent(new DeleteIconEvent());
        StickerIcon edit = new StickerIcon(new ColorDrawable(Color.GREEN), StickerIcon.LEFT_BOTTOM);
        edit.setIconRadius(20);
        // The edit event is given the activity, which implements EditIconEvent.Host, so the event
        // can reach showEditLayout.
        edit.setIconEvent(new EditIconEvent(activity));
        StickerIcon rotate = new StickerIcon(new ColorDrawable(Color.BLUE), StickerIcon.RIGHT_BOTTOM);
        rotate.setIconRadius(20);
        rotate.setIconEvent(new RotateIconEvent());
        view.setIcons(Arrays.asList(delete, edit, rotate));
        // With constraints on, a dragged sticker's centre stays inside the view;
        // constrainedDragKeepsTheCentreInsideTheView relies on this.
        view.setConstrained(true);
        view.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                calls.add("added");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                calls.add("deleted");
            }

            @Override
            public void onStickerDragStart(Sticker sticker) {
                calls.add("dragStart");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                calls.add("dragFinished");
            }

            @Override
            public void onStickerMoveEnd(Sticker sticker) {
                calls.add("moveEnd");
            }

            @Override
            public void onBlankTouch(MotionEvent event) {
                calls.add("blank");
            }
        });
        // The tests expect a newly added sticker to be centred in this 800 x 800 view at (400,
        // 400).
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
    }

    private static DrawableSticker square(int size, int color) {
        // setSize gives the GradientDrawable an intrinsic size, which the sticker uses as its
        // width and height.
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setSize(size, size);
        return new DrawableSticker(d);
    }

    /**
     * Calls onTouchEvent directly, without dispatchTouchEvent. The down time and event time are
     * the same for every event.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void addStickerAndTextStickerCentresSelectsAndDrawsThem() {
        view.setBackgroundColor(Color.BLACK);
        DrawableSticker sticker = square(200, Color.YELLOW);
        view.addSticker(sticker);
        TextSticker text = new TextSticker(activity, 0).setText("Hello").setTextColor(Color.WHITE)
                .setTextSize(24f).setTextAlign(Layout.Alignment.ALIGN_CENTER).resizeText();
        view.addSticker(text);

        assertEquals(2, view.getStickerCount());
        assertSame(text, view.getCurrentSticker());
        assertEquals(Arrays.asList("added", "added"), calls);
        // A 200 px square centred at (400, 400) spans 300 to 500 on both axes.
        assertTrue(sticker.contains(400, 400));
        Bitmap bitmap = view.createBitmap(1f, 1f);
        assertNotNull(bitmap);
        // The image sticker's corner is yellow; handles are left out of the saved bitmap.
        assertEquals(Color.YELLOW, bitmap.getPixel(305, 305));
        // (100, 100) is outside both stickers, so it shows the black background.
        assertEquals(Color.BLACK, bitmap.getPixel(100, 100));
        assertSame(text, view.getCurrentSticker());
    }

    @Test
    public void largeStickerIsScaledToHalfTheView() {
        // 1600 px is twice the view's width.
        DrawableSticker big = square(1600, Color.YELLOW);
        view.addSticker(big);
        float[] p = big.getMappedBoundPoints();
        // p[0] and p[2] are the x values of the first two bound points. Their difference of 400 is
        // half the 800 px view.
        assertEquals(400f, p[2] - p[0], 0.5f);
    }

    @Test
    public void deleteIconRemovesTheSelectedSticker() {
        DrawableSticker sticker = square(200, Color.YELLOW);
        view.addSticker(sticker);
        float[] p = sticker.getMappedBoundPoints();
        // (p[0], p[1]) is the left-top corner, where the delete icon sits.
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);

        assertEquals(0, view.getStickerCount());
        assertNull(view.getCurrentSticker());
        assertEquals(Arrays.asList("added", "deleted"), calls);
    }

    @Test
    public void editIconOnlyOnTextStickersAndOpensTheEditField() {
        DrawableSticker sticker = square(200, Color.YELLOW);
        view.addSticker(sticker);
        // Only two of the three icons are visible for a non-text sticker; the edit icon is left
        // out.
        assertEquals(2, view.visibleIcons().size());

        TextSticker text = new TextSticker(activity, 0).setText("Hi").resizeText();
        view.addSticker(text);
        assertEquals(3, view.visibleIcons().size());
        float[] p = text.getMappedBoundPoints();
        // (p[4], p[5]) is the left-bottom corner, where the edit icon sits.
        touch(MotionEvent.ACTION_DOWN, p[4], p[5]);
        touch(MotionEvent.ACTION_UP, p[4], p[5]);
        assertTrue(((HostActivity) activity).edited);
    }

    @Test
    public void dragMovesTheStickerAndUndoRestoresTheMatrix() {
        DrawableSticker sticker = square(200, Color.YELLOW);
        view.addSticker(sticker);
        Matrix start = sticker.getMatrix();
        touch(MotionEvent.ACTION_DOWN, 400, 400);
        touch(MotionEvent.ACTION_MOVE, 500, 450);
        touch(MotionEvent.ACTION_UP, 500, 450);

        // A plain drag reports dragStart and dragFinished, and no moveEnd.
        assertEquals(Arrays.asList("added", "dragStart", "dragFinished"), calls);
        assertEquals(500f, sticker.getMappedCenterPoint().x, 0.5f);
        // Code 2 applies the saved matrix, so the centre returns from 500 to 400.
        view.restore(sticker, 2, start);
        assertEquals(400f, sticker.getMappedCenterPoint().x, 0.5f);
    }

    @Test
    public void constrainedDragKeepsTheCentreInsideTheView() {
        DrawableSticker sticker = square(200, Color.YELLOW);
        view.addSticker(sticker);
        touch(MotionEvent.ACTION_DOWN, 400, 400);
        // The pointer moves 1000 px right. The constraint stops the centre at the right edge, x =
        // 800.
        touch(MotionEvent.ACTION_MOVE, 1400, 400);
        touch(MotionEvent.ACTION_UP, 1400, 400);
        assertEquals(800f, sticker.getMappedCenterPoint().x, 0.5f);
    }

    @Test
    public void rotateIconScalesAndTurnsAboutTheCentre() {
        DrawableSticker sticker = square(200, Color.YELLOW);
        view.addSticker(sticker);
        // Right-bottom corner (500, 500) dragged to (400, 400 + 200*sqrt2): twice as far, turned 45°.
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 400, 400 + 200f * (float) Math.sqrt(2));
        touch(MotionEvent.ACTION_UP, 400, 400 + 200f * (float) Math.sqrt(2));

        // The corner starts 100√2 from the centre and ends 200√2 from it, which gives a scale of
        // 2. Its direction turns from 45° to 90° about the centre, which gives an angle of 45°.
        assertEquals(2f, sticker.getCurrentScale(), 0.01f);
        assertEquals(45f, Math.abs(sticker.getCurrentAngle()), 0.5f);
        assertEquals(400f, sticker.getMappedCenterPoint().x, 0.5f);
        // A drag on the rotate icon reports moveEnd and neither drag callback.
        assertEquals(Arrays.asList("added", "moveEnd"), calls);
    }

    @Test
    public void blankTouchClearsTheSelection() {
        view.addSticker(square(100, Color.YELLOW));
        // (10, 10) is far outside a 100 px square centred at (400, 400), so the touch counts as
        // blank.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertNull(view.getCurrentSticker());
        assertTrue(calls.contains("blank"));
    }

    @Test
    public void undoOfDeleteAndAddPutsBackAndTakesAwayWithoutCallbacks() {
        DrawableSticker sticker = square(100, Color.YELLOW);
        view.addSticker(sticker);
        // Code 0 takes away the added sticker. Code 1 puts it back, and a second code 1 for the
        // same sticker still leaves one sticker. None of these calls fires a listener.
        view.restore(sticker, 0, null);
        assertEquals(0, view.getStickerCount());
        view.restore(sticker, 1, null);
        view.restore(sticker, 1, null);
        assertEquals(1, view.getStickerCount());
        assertEquals(Arrays.asList("added"), calls);
    }

    @Test
    public void textStickerStateRoundTripsAndWidthFollowsText() {
        TextSticker text = new TextSticker(activity, 0).setText("Hi").resizeText();
        int shortWidth = text.getWidth();
        // The snapshot taken here must bring back the text, the bold flag, the background colour
        // and the measured width.
        TextSticker.State before = text.getState();
        text.setText("Hello there").setBold(true).setBackgroundColor(Color.BLUE).resizeText();
        assertTrue(text.getWidth() > shortWidth);
        text.applyState(before);
        assertEquals("Hi", text.getText());
        assertFalse(text.isBold());
        assertEquals(0, text.getBackgroundColor());
        assertEquals(shortWidth, text.getWidth());
    }
}
