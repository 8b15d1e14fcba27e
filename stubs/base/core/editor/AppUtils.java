/*
 * Stand-in for the maker's editor helper library class base.core.editor.AppUtils, which no
 * registry serves: the members the puzzle screens call (the first commit names this helper also
 * base.common.util.AppUtils, base.common.app.AppUtils and photo.lib.core.AppUtils there).
 */
package base.core.editor;

import android.content.Context;
import android.os.Environment;

import com.prisario.camera.model.gpu.factory.GpuFilterFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.core.editor.gpu.filter.FilterItem;

public class AppUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Runs the task on a background thread. */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // the data was read or written already
            }
        }
    }

    /** Free bytes on the external storage. */
    public static long getAvailableStorageSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /** The filter at the list position (0: none), named as in the editor's filter list. */
    public static FilterItem getFilter(int position, Context context) {
        if (position <= 0) {
            return new FilterItem();
        }
        return new FilterItem(GpuFilterFactory.createFilter(position, context), GpuFilterFactory.getNameRes(position));
    }

    /** The whole list, with first (the unfiltered entry) at position 0. */
    public static List<FilterItem> getFilterList(Context context, FilterItem first) {
        List<FilterItem> items = new ArrayList<>();
        int count = GpuFilterFactory.createFilters(context, first).size();
        items.add(first);
        for (int i = 1; i < count; i++) {
            items.add(getFilter(i, context));
        }
        return items;
    }
}
