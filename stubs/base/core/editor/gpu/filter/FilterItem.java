/*
 * Stand-in for the maker's editor library class base.core.editor.gpu.filter.FilterItem, which no
 * registry serves: a GPUImage filter carrying its name (-1 for the unfiltered entry).
 */
package base.core.editor.gpu.filter;

import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class FilterItem extends GPUImageFilterGroup {
    private final int nameRes;

    /** The unfiltered entry. */
    public FilterItem() {
        this(new GPUImageFilter(), -1);
    }

    public FilterItem(GPUImageFilter filter, int nameRes) {
        super(Collections.singletonList(filter));
        this.nameRes = nameRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
