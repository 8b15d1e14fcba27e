/* The adjust tool's saturation (lib.editor.common.filter): GPUImage's GPUImageSaturationFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class SaturationFilter extends GPUImageSaturationFilter implements AdjustFilter {
    private int progress = 50;

    public SaturationFilter() {
        setProgress(progress);
    }

    /** Saturation 0..2, 1 at 50. */
    public static float toValue(int progress) {
        return progress / 50f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setSaturation(toValue(progress));
    }

    @Override
    public int getDefaultProgress() {
        return 50;
    }

    @Override
    public boolean isDefault() {
        return progress == 50;
    }
}
