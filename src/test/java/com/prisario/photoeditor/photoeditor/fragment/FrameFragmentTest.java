/*
 * Checks the Frame tool over the 400 x 300 editor photo and its position-to-drawable mapping. The
 * list cells are read through EditorToolTestSupport.cell, and a tap on position 2 must make the
 * current filter a normal-blend filter that holds the frame's bitmap. OK must replace the editor's
 * bitmap and pop the tool. The mapping test calls getFrameDrawableResId on a fragment that is
 * never attached.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.cell;
import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Frame tool: the frame list, a tap lays the frame over the photo, OK applies it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameFragmentTest {

    @Test
    public void aTappedFrameIsAppliedToThePhoto() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        activity.findViewById(R.id.frame_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.frame_recyclerview);
        // Thirteen entries, positions 0 to 12.
        assertEquals(13, list.getAdapter().getItemCount());
        // Position 0 shows no frame image, while position 2 does.
        assertNull(((ImageView) cell(list, 0).itemView.findViewById(R.id.filter_frame)).getDrawable());
        RecyclerView.ViewHolder second = cell(list, 2);
        assertNotNull(((ImageView) second.itemView.findViewById(R.id.filter_frame)).getDrawable());

        second.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameFragment fragment = (FrameFragment) activity.getSupportFragmentManager().findFragmentByTag("FrameFragment");
        // The tapped position becomes the current index, and its filter blends the frame bitmap
        // over the photo.
        assertEquals(2, fragment.mCurrentFilterIndex);
        assertTrue(fragment.mCurrentFilter instanceof GPUImageNormalBlendFilter);
        assertNotNull(((GPUImageNormalBlendFilter) fragment.mCurrentFilter).getBitmap());

        activity.findViewById(R.id.ok_btn).performClick();
        // The blend is rendered asynchronously; the test waits for the new bitmap, then for the
        // empty back stack.
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void framePositionsMapToTheirDrawables() {
        // A fragment that is never attached is enough here, so the mapping needs no view or
        // context.
        FrameFragment fragment = new FrameFragment();
        // Position 2 gives frame1 and position 9 gives frame8.
        assertEquals(R.drawable.frame1, fragment.getFrameDrawableResId(2));
        assertEquals(R.drawable.frame8, fragment.getFrameDrawableResId(9));
        // 1 and the special filters 10-12 fall back to frame0.
        assertEquals(R.drawable.frame0, fragment.getFrameDrawableResId(1));
        assertEquals(R.drawable.frame0, fragment.getFrameDrawableResId(11));
    }
}
