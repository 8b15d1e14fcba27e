/*
 * Tests the undo and redo rules of the EditHistory singleton. Every test shares one instance, so
 * setUp clears it. It also installs a listener that copies the latest undo and redo stack sizes
 * into counts, so each assertion reads the sizes after the most recent change.
 */
package com.prisario.camera.model.operation;

import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The editor's undo/redo rules. */
@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {
    private final EditHistory history = EditHistory.getInstance();
    /**
     * Index 0 holds the undo count and index 1 the redo count, as last reported by the listener.
     */
    private final int[] counts = new int[2];

    @Before
    public void setUp() {
        history.clear();
        history.setOnStackChangeListener((undo, redo) -> {
            counts[0] = undo;
            counts[1] = redo;
        });
    }

    private static BitmapChangeOperation step(String from, String to) {
        return new BitmapChangeOperation(Uri.parse("file:///cache/" + from), Uri.parse("file:///cache/" + to));
    }

    @Test
    public void undoAndRedoStepThroughAndANewStepDropsTheRedone() {
        BitmapChangeOperation first = step("a", "b");
        BitmapChangeOperation second = step("b", "c");
        history.addOperation(first);
        history.addOperation(second);
        assertArrayEquals(new int[]{2, 0}, counts);

        assertSame(second, history.undo());
        assertArrayEquals(new int[]{1, 1}, counts);
        assertSame(second, history.redo());
        assertNull(history.redo());

        // Undoing second and then adding b to d empties the redo stack: counts become 2 undo and 0
        // redo, and second can no longer be redone.
        history.undo();
        history.addOperation(step("b", "d"));
        assertArrayEquals(new int[]{2, 0}, counts);
        history.undo();
        history.undo();
        // Undo on an empty stack returns null and leaves the counts at 0 undo and 2 redo.
        assertNull(history.undo());
        assertArrayEquals(new int[]{0, 2}, counts);
    }

    @Test
    public void aDragClosedTwiceIsOneStep() {
        StickerDragOperation drag = new StickerDragOperation(null);
        history.addOperation(drag);
        history.addOperation(drag);
        assertArrayEquals(new int[]{1, 0}, counts);
    }

    @Test
    public void theAutoFixResultIsKnownByItsUri() {
        BitmapChangeOperation fix = step("a", "fixed");
        // Only the step flagged true sets the auto-fix hash, which equals the hash code of that
        // step's new URI; clear resets it to 0.
        history.addBitmapOperation(step("x", "a"), false);
        history.addBitmapOperation(fix, true);
        assertEquals(fix.getNewUri().hashCode(), history.getAutoFixHash());
        history.clear();
        assertEquals(0, history.getAutoFixHash());
    }
}
