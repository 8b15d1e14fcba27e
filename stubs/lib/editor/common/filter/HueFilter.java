/* The adjust tool's hue (lib.editor.common.filter): GPUImage's GPUImageHueFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

public class HueFilter extends GPUImageHueFilter implements AdjustFilter {
    private int progress = 0;

    public HueFilter() {
        setProgress(progress);
    }

    /** Hue rotation 0..360 degrees. */
    public static float toValue(int progress) {
        return progress * 3.6f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setHue(toValue(progress));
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
