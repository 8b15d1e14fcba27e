/* The adjust tool's shadow (lib.editor.common.filter): GPUImage's GPUImageHighlightShadowFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

public class ShadowFilter extends GPUImageHighlightShadowFilter implements AdjustFilter {
    private int progress = 0;

    public ShadowFilter() {
        setProgress(progress);
    }

    /** Shadow lift 0..1. */
    public static float toValue(int progress) {
        return progress / 100f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setShadows(toValue(progress));
    }

    @Override
    public int getDefaultProgress() {
        return 0;
    }

    @Override
    public boolean isDefault() {
        return progress == 0;
    }
}
