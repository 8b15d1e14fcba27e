/*
 * Checks the Filter tool and the factory behind its list. The first test opens the tool over the
 * 400 x 300 editor photo, reads the list cells through EditorToolTestSupport.cell, and taps Gray.
 * It checks that the selection mark moves to that cell and that the preview uses a grayscale
 * filter. It holds compare to show the unfiltered entry and presses OK to hand over a rendered
 * bitmap. The second test shows that OK with no filter chosen keeps the editor's bitmap object.
 * The third calls GpuFilterFactory directly.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.cell;
import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Filter tool: the list of thumbnails, a tap previews a filter, OK applies it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest {

    @Test
    public void listShowsThumbnailsAndATapAppliesTheFilter() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        activity.findViewById(R.id.filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.filter_recyclerview);
        // Eight entries, counting the "None" entry at position 0.
        assertEquals(8, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder none = cell(list, 0);
        assertEquals("None", ((TextView) none.itemView.findViewById(R.id.filter_name)).getText().toString());
        // The cell foreground marks the selected entry, and "None" is selected when the tool
        // opens.
        assertNotNull(((FrameLayout) none.itemView).getForeground());
        // Built-in filters: no download mark.
        assertEquals(View.GONE, none.itemView.findViewById(R.id.download_progress).getVisibility());
        RecyclerView.ViewHolder gray = cell(list, 1);
        assertEquals("Gray", ((TextView) gray.itemView.findViewById(R.id.filter_name)).getText().toString());
        ImageView thumb = gray.itemView.findViewById(R.id.filter_thumb);
        // Thumbnails are drawn asynchronously, so the test waits until the Gray cell's image is
        // set.
        waitFor(() -> thumb.getDrawable() != null);

        gray.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment fragment = (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag("FilterFragment");
        // The fragment records position 1 as the current filter, and the preview uses a grayscale
        // filter.
        assertEquals(1, fragment.mCurrentFilterIndex);
        assertTrue(fragment.mGpuImage.getFilter() instanceof GPUImageGrayscaleFilter);
        // Both cells are fetched again through cell, which lays the list out again, so the moved
        // selection mark is read after the rebind.
        assertNotNull(((FrameLayout) cell(list, 1).itemView).getForeground());
        assertNull(((FrameLayout) cell(list, 0).itemView).getForeground());

        // Holding compare shows the unfiltered entry; letting go brings the chosen filter back.
        View compare = activity.findViewById(R.id.filter_compare_btn);
        touch(compare, MotionEvent.ACTION_DOWN);
        // The compare preview is the very object at position 0 of the adapter's items, not a copy
        // of it.
        assertSame(fragment.mAdapter.items.get(0), fragment.mGpuImage.getFilter());
        touch(compare, MotionEvent.ACTION_UP);
        // On release the preview returns to the filter chosen by the tap.
        assertSame(fragment.mCurrentFilter, fragment.mGpuImage.getFilter());

        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // The filtered result keeps the photo's width.
        assertEquals(before.getWidth(), activity.getCurrentBitmap().getWidth());
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        // The event is not used after the synchronous dispatch, so it goes back to the pool at
        // once.
        event.recycle();
    }

    @Test
    public void okWithoutAFilterHandsBackTheSameBitmap() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        activity.findViewById(R.id.filter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With "None" still selected, OK finishes after a single idle, with no polling needed.
        activity.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor keeps the very same bitmap object, and the tool is taken off the back stack.
        assertSame(before, activity.getCurrentBitmap());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void factoryPutsTheGivenFilterFirstAndNamesTheOthers() {
        GPUImageFilter first = new GPUImageFilter();
        // The first argument is null in this call; the filter passed in takes position 0 of the
        // returned list.
        List<GPUImageFilter> filters = GpuFilterFactory.createFilters(null, first);
        assertSame(first, filters.get(0));
        // Position 0 has no name resource and gives -1; position 1 is Gray.
        assertEquals(-1, GpuFilterFactory.getNameRes(0));
        assertEquals(R.string.filter_gray, GpuFilterFactory.getNameRes(1));
        // Each call gives a new filter, since one GL filter serves one renderer.
        assertNotSame(GpuFilterFactory.createFilter(1, null), GpuFilterFactory.createFilter(1, null));
    }
}
