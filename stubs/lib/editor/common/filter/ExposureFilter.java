/* The adjust tool's exposure (lib.editor.common.filter): GPUImage's GPUImageExposureFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

public class ExposureFilter extends GPUImageExposureFilter implements AdjustFilter {
    private int progress = 50;

    public ExposureFilter() {
        setProgress(progress);
    }

    /** Exposure -1..1 stops, 0 at 50. */
    public static float toValue(int progress) {
        return (progress - 50) / 50f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setExposure(toValue(progress));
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
