/*
 * Lays out a 400 x 400 FreestyleCanvasLayout with a photo layer (FreeStyleView) under a sticker
 * layer (StickerView), then sends drag gestures through the layout's own touch dispatch. The test
 * places one photo the size of the canvas and one 100 x 100 drawable sticker. A drag that starts
 * on the sticker's centre must move only the sticker. A drag that starts on the photo away from
 * the sticker must move only the photo, which shows that the layout picks a layer by where the
 * gesture begins.
 */
package com.prisario.camera.view.freestyle;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.prisario.camera.view.sticker.DrawableSticker;
import com.prisario.camera.view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The canvas hands a gesture to the sticker layer only where it starts on one of its stickers. */
@RunWith(RobolectricTestRunner.class)
public class FreestyleCanvasLayoutTest {

    /**
     * Sends a down, one move by (dx, dy) and an up, 10 ms apart, through dispatchTouchEvent. This
     * way the layout decides which child gets the gesture.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void aDragOnATextStickerMovesItAndElsewhereMovesThePhotoBelow() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        FreestyleCanvasLayout layout = new FreestyleCanvasLayout(context);
        FreeStyleView photos = new FreeStyleView(context);
        StickerView stickers = new StickerView(context);
        // The photos are added first and the stickers second, so the sticker layer lies on top.
        layout.addView(photos);
        layout.addView(stickers);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);

        GradientDrawable shape = new GradientDrawable();
        shape.setSize(100, 100);
        // By default a ColorDrawable reports no intrinsic size. Overriding both sizes to 400 makes
        // the photo sticker as large as the canvas.
        PhotoSticker photo = new PhotoSticker(context, new ColorDrawable(0xFFFF0000) {
            @Override
            public int getIntrinsicWidth() {
                return 400;
            }

            @Override
            public int getIntrinsicHeight() {
                return 400;
            }
        }, "a.jpg", "a.jpg");
        photos.addPhoto(photo);
        DrawableSticker text = new DrawableSticker(shape);
        stickers.addSticker(text);
        PointF textCentre = text.getMappedCenterPoint();
        PointF photoCentre = photo.getMappedCenterPoint();

        drag(layout, textCentre.x, textCentre.y, 30, 0);
        // A tolerance of 1 px absorbs rounding in the mapped centre points.
        assertEquals(textCentre.x + 30, text.getMappedCenterPoint().x, 1f);
        assertEquals(photoCentre.x, photo.getMappedCenterPoint().x, 1f);

        // The drag starts 80 px from the photo's centre on both axes, where the test expects only
        // the photo to be hit. It moves 30 px down.
        drag(layout, photoCentre.x + 80, photoCentre.y + 80, 0, 30);
        assertEquals(photoCentre.y + 30, photo.getMappedCenterPoint().y, 1f);
        assertEquals(textCentre.y, text.getMappedCenterPoint().y, 1f);
    }
}
